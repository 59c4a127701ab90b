/*
 * Subclass built for a Context by a static factory. init_ sets the inherited context, organization
 * manager, REST client and deployment configuration; beginLoadInternal reads the site id from that
 * configuration. rebind does the same for a new Context. beginLoad hands the base load to
 * BackgroundExecutor and loadFinished is posted to the main looper, so the base load runs off the
 * main thread and its results arrive on it.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.DistrictOrganizationListItem;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.RestService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public final class DistrictOrganizationAdapter_ extends DistrictOrganizationAdapter {

  /**
   * Main-looper handler through which loadFinished is delivered, whatever thread finished the
   * load.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  private Context context_;

  private DistrictOrganizationAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static DistrictOrganizationAdapter_ getInstance_(Context context) {
    return new DistrictOrganizationAdapter_(context);
  }

  private void init_() {
    context = context_;
    organizationManager = OrganizationManager_.getInstance_(context_);
    restClient = RestService_.getInstance_(context_);
    deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  public void loadFinished(final List<DistrictOrganizationListItem> items) {
    handler_.post(new Runnable() {
        @Override
        public void run() {
          DistrictOrganizationAdapter_.super.loadFinished(items);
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
              DistrictOrganizationAdapter_.super.beginLoad();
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
