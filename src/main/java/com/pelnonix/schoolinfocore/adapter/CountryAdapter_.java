/*
 * Subclass built for a Context by a static factory. init_ fills the inherited context,
 * organization manager and REST client, and rebind does the same for a new Context. beginLoad runs
 * the base load on a background thread, and loadFinished is always posted to the main looper. The
 * base load path therefore stays off the main thread, while results are delivered on it.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.Country;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.RestService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public final class CountryAdapter_ extends CountryAdapter {


  private Handler handler_ = new Handler(Looper.getMainLooper());

  private Context context_;

  private CountryAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static CountryAdapter_ getInstance_(Context context) {
    return new CountryAdapter_(context);
  }

  private void init_() {
    context = context_;
    organizationManager = OrganizationManager_.getInstance_(context_);
    restClient = RestService_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  public void loadFinished(final List<Country> items) {
    handler_.post(new Runnable() {
        @Override
        public void run() {
          CountryAdapter_.super.loadFinished(items);
        }
      }
    );
  }

  @Override
  public void beginLoad() {
    BackgroundExecutor.execute(
        new BackgroundExecutor.Task("", 0, "") {
          @Override
          public void execute() {
            try {
              CountryAdapter_.super.beginLoad();
            } catch (Throwable e) {
              // Throwables that escape the base load are passed to the default uncaught handler
              // with the worker thread.
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }
        }
    );
  }
}
