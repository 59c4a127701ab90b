/*
 * Subclass of TipLineFragment that supplies its dependencies, view binding, argument reading and
 * thread dispatch. onCreate runs init_, which reads the title argument and fetches the
 * RestService_, AppThemeService_ and OrganizationManager_ singletons. init_ then calls
 * afterInjectTipLineFragment. After onViewCreated, onViewChanged looks up the tip-line views and
 * runs the after-views hooks. Overrides near the end route work by thread: sendTip and
 * getTipLineInfo run the parent code on BackgroundExecutor, and the four done and enable callbacks
 * are posted to the main looper. FragmentBuilder_ creates instances whose title argument is read
 * back in init_.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.TipLine;
import com.pelnonix.schoolinfocore.model.dto.TipLineInfo;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TipLineFragment_
    extends TipLineFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key read by injectFragmentArguments_; FragmentBuilder_.title writes the same literal
     * "title", so the two must change together.
     */
    public final static String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * calls the callback.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in for the span of init_, so registerOnViewChangedListener
        // attaches this fragment to its own notifier; the previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the title, the services and the options-menu flag are
        // already set when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, so lookups in those phases
        // return null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback when the parent supplies no view; the layout is inflated unattached because
            // the fragment manager adds it to the container.
            contentView_ = inflater.inflate(R.layout.fragment_tipline, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent runs so that findViewById returns null once the view is being
        // torn down.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        setHasOptionsMenu(true);
        restClient = RestService_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        afterInjectTipLineFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the HasViews, so the lookups in onViewChanged go through
        // findViewById and contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TipLineFragment_.FragmentBuilder_ builder() {
        return new TipLineFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null; only tipLineChooseFile is checked
        // for null before use.
        tipLineDisclaimerText = ((TextView) hasViews.findViewById(R.id.tipLineDisclaimerText));
        tipLineTip = ((EditText) hasViews.findViewById(R.id.tipLineTip));
        tipLinePhone = ((EditText) hasViews.findViewById(R.id.tipLinePhone));
        tipLineSelectedImage = ((ImageView) hasViews.findViewById(R.id.tipLineSelectedImage));
        tipLineChooseFile = ((Button) hasViews.findViewById(R.id.tipLineChooseFile));
        tipLineName = ((EditText) hasViews.findViewById(R.id.tipLineName));
        tipLineContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.tipLineContainer));
        tipLineEmail = ((EditText) hasViews.findViewById(R.id.tipLineEmail));
        if (tipLineChooseFile!= null) {
            tipLineChooseFile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tipLineChooseFileClick();
                }

            });
        }
            // The base hook runs first, so ContentFragmentBase setup is done before
            // afterViewsTipLineFragment sees the bound views.
            afterViewsContentFragmentBase();
        afterViewsTipLineFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        actionSendTip = menu.findItem(com.pelnonix.schoolinfocore.R.id.actionSendTip);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        // The parent gets the first chance; only when it returns false is actionSendTip checked,
        // and any other id returns false so the activity can handle it.
        result_ = super.onOptionsItemSelected(item);
        if (!result_) {
            if (item.getItemId() == com.pelnonix.schoolinfocore.R.id.actionSendTip) {
                actionSendTipSelected();
                result_ = true;
            } else {
                result_ = false;
            }
        }
        return result_;
    }

    @Override
    public void enableChooseFile(final boolean enabled) {
        // Posting defers the parent call to the main thread even when called there already, so it
        // runs after the current message.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                TipLineFragment_.super.enableChooseFile(enabled);
            }

        });
    }

    @Override
    public void sendTipDone(final ApiOperationResult result) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                TipLineFragment_.super.sendTipDone(result);
            }

        });
    }

    @Override
    public void enableSendTipAction(final boolean enabled) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                TipLineFragment_.super.enableSendTipAction(enabled);
            }

        });
    }

    @Override
    public void getTipLineInfoDone(final TipLineInfo info) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                TipLineFragment_.super.getTipLineInfoDone(info);
            }

        });
    }

    @Override
    public void sendTip(final TipLine tipLine) {
        // The parent sendTip runs off the UI thread; any Throwable is handed to the default
        // uncaught exception handler instead of staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TipLineFragment_.super.sendTip(tipLine);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getTipLineInfo() {
        // Same background dispatch as sendTip, so the parent's info request never blocks the UI
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TipLineFragment_.super.getTipLineInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TipLineFragment_.FragmentBuilder_, TipLineFragment>
    {


        @Override
        public TipLineFragment build() {
            // The arguments collected by the builder become the fragment's arguments, which
            // injectFragmentArguments_ reads during onCreate.
            TipLineFragment_ fragment_ = new TipLineFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TipLineFragment_.FragmentBuilder_ title(String title) {
            // Example: builder().title("Tips").build() yields a fragment whose title field is
            // "Tips" after onCreate.
            args.putString("title", title);
            return this;
        }

    }

}
