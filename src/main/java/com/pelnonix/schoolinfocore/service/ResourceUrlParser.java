package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.local.Resource;
import com.pelnonix.schoolinfocore.model.local.ResourceType;
import com.pelnonix.schoolinfocore.util.EnumUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

public class ResourceUrlParser {

    private static final String ResourceUrlSchema = "appres://";

    public static Resource parseResourceUrl(String resourceUrl) {

        if(StringUtils.isNullOrWhiteSpace(resourceUrl) || !resourceUrl.startsWith(ResourceUrlSchema)) {
            return null;
        }

        // replace removes every occurrence of the schema, not just the prefix. Segments beyond the
        // third are ignored.
        String[] resourceSegments = resourceUrl.replace(ResourceUrlSchema, "").split("/");

        if(resourceSegments.length < 3) {
            return null;
        }

        int orgId;
        int itemId;
        ResourceType resourceType;

        try {
            orgId = Integer.parseInt(resourceSegments[0]);
        }
        catch(Exception ex) {
            return null;
        }

        // An unknown type name yields null, which rejects the whole URL.
        resourceType = EnumUtils.getEnumFromString(ResourceType.class, resourceSegments[1]);

        if(resourceType == null) {
            return null;
        }

        try {
            itemId = Integer.parseInt(resourceSegments[2]);
        }
        catch(Exception ex) {
            return null;
        }

        return new Resource(orgId, resourceType, itemId);
    }

    public static boolean isValidResourceUrl(String resourceUrl) {
        return parseResourceUrl(resourceUrl) != null;
    }

}
