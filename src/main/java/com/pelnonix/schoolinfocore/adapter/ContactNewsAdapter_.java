/*
 * Subclass of ContactNewsAdapter that a static factory builds for a Context. init_ fills the
 * inherited context and the service fields from their per-Context instances, and rebind does the
 * same for a new Context.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.RestService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Injects this adapter's beans, runs refreshUI and refreshItems on the main looper and moves
 * getCategoryNewsOnline onto a background thread.
 */
public final class ContactNewsAdapter_ extends ContactNewsAdapter {


  /**
   * Bound to the main looper, so posted calls run there whatever thread posts them.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  private Context context_;

  private ContactNewsAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static ContactNewsAdapter_ getInstance_(Context context) {
    return new ContactNewsAdapter_(context);
  }

  private void init_() {
    context = context_;
    contentManager = ContentManager_.getInstance_(context_);
    restService = RestService_.getInstance_(context_);
    contentManager = ContentManager_.getInstance_(context_);
    organizationManager = OrganizationManager_.getInstance_(context_);
    networkCheckerService = NetworkCheckerService_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  public void refreshUI() {
    handler_.post(new Runnable() {
        @Override
        public void run() {
          ContactNewsAdapter_.super.refreshUI();
        }
      }
    );
  }

  @Override
  public void refreshItems(List<NewsDataNode>  items) {
    // The background fetch calls this from a worker thread, so it is posted; calls already on the
    // main thread go straight through.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      ContactNewsAdapter_.super.refreshItems(items);
      return;
    }
    handler_.post(new Runnable() {
      @Override
      public void run() {
        ContactNewsAdapter_.super.refreshItems(items);
      }
    });
  }

  @Override
  public void getCategoryNewsOnline(boolean showLoading) {
    // Handing the fetch to BackgroundExecutor lets loadItems return at once, and the network call
    // never runs on the calling thread.
    BackgroundExecutor.execute(
        new BackgroundExecutor.Task("", 0, "") {
          @Override
          public void execute() {
            try {
              ContactNewsAdapter_.super.getCategoryNewsOnline(showLoading);
            } catch (Throwable e) {
              // The base method catches Exception itself, so anything reaching here, such as an
              // Error, is passed to the default uncaught handler.
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }
        }
    );
  }
}
