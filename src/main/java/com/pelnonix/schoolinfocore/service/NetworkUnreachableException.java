package com.pelnonix.schoolinfocore.service;

/**
 * Exception signalling there isn't an internet connection or the server is unreachable
 */
public class NetworkUnreachableException extends Throwable {
}
