/*
 * Shows a rotating slideshow of slides, each an image with optional scrolling text, as a newsfeed
 * header. bind sorts the slides by sort rank and pre-caches their images. On the first call it
 * also applies theme colors, attaches gestures, and creates the main-looper handler and the
 * auto-advance runnable; later calls cancel any pending advance and restart at slide 0. refresh
 * loads a slide's bitmap, fades the whole view out, swaps the image and text, and fades it back
 * in, then schedules the runnable. The runnable advances currentPosition and calls refresh again.
 * Arrow clicks and flings step through the slides, and a tap opens the current slide's link.
 * currentPosition, current and slides are shared by all these callbacks.
 */
package com.pelnonix.schoolinfocore.view;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.animation.AnimatorEndListener;
import com.pelnonix.schoolinfocore.event.OpenFragmentEvent;
import com.pelnonix.schoolinfocore.fragment.WebFragment;
import com.pelnonix.schoolinfocore.fragment.WebFragment_;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.local.Slide;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.ResourceCacheService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.newsfeed_slider_header)
public class NewsfeedSliderHeader extends FrameLayout {
  /**
   * Kept for Glide loads, starting the browser activity and showing toasts.
   */
  private Context context;

  @Bean
  protected NetworkCheckerService networkCheckerService;

  @Bean
  protected OrganizationManager organizationManager;

  @Bean
  protected ResourceCacheService resourceCacheService;

  @ViewById(R.id.sliderImage)
  protected ImageView sliderImage;

  @ViewById(R.id.sliderTextContainer)
  protected LinearLayout sliderTextContainer;

  @ViewById(R.id.sliderLoadingSpinner)
  protected ProgressBar loadingSpinner;

  @ViewById(R.id.headerRightArrow)
  protected ImageButton rightArrow;

  @ViewById(R.id.headerLeftArrow)
  protected ImageButton leftArrow;

  @ViewById(R.id.sliderText)
  protected ScrollTextView sliderText;

  /**
   * TEXT_DURATION is used only to shorten each slide's display time in getDuration; SWAP_DURATION
   * is the length of each fade, in milliseconds.
   */
  private static final int TEXT_DURATION = 300;
  private static final int SWAP_DURATION = 300;
  private GestureDetectorCompat sliderGestureDetector;

  /**
   * The slide last handed to refresh; the tap handler reads it, and so does the fade-in when it
   * schedules the next advance.
   */
  private Slide current;

  /**
   * Both are created on the first bind; until then showPrev and showNext return early.
   */
  private Handler timerHandler;
  private Runnable updateRunnable;

  private int currentPosition = 0;
  private List<Slide> slides = new ArrayList<>();
  /**
   * Chooses between the one-time setup path and the reset path in bind.
   */
  private boolean initialized = false;

  public NewsfeedSliderHeader(Context context) {
    super(context);
    init(context);
  }

  public NewsfeedSliderHeader(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public NewsfeedSliderHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    sliderGestureDetector = new GestureDetectorCompat(context, new SliderGestureListener());

  }

  @Click(R.id.headerLeftArrowHolder)
  protected void onLeftArrowClick() {
    showPrev();
  }

  @Click(R.id.headerRightArrowHolder)
  protected void onRightArrowClick() {
    showNext();
  }

  /**
   * Stores the caller's list itself and sorts it in place, so the caller sees the new order; null
   * becomes an empty list.
   */
  public void bind(List<Slide> slideNodes) {
    if (slideNodes == null) {
      slides = new ArrayList<>();
    }
    else {
      slides = slideNodes;
    }

    sortSlides(slides);
    cacheResources();

    // The first bind does not call refresh: setupTheme calls setDefaultHeader, and its load
    // listener shows slide 0.
    if (!initialized) {
      initialized = true;
      setupTheme();
      setImageGestures();

      if (timerHandler == null) {
        timerHandler = new Handler(Looper.getMainLooper());
      }
      if (updateRunnable == null) {
        updateRunnable = new Runnable() {
          @Override
          public void run() {
            // Wraps around: with 3 slides the position goes 0, 1, 2, 0. With no slides, size() - 1
            // is -1, so the position resets to 0 and the size check below skips refresh.
            if (currentPosition < slides.size() - 1) {
              currentPosition++;
            }
            else {
              currentPosition = 0;
            }

            if (slides.size() > currentPosition) {
              current = slides.get(currentPosition);
              refresh(current);
            }
          }
        };
      }
    }
    else {
      // A later bind cancels any pending advance so it cannot fire against the new list, then
      // shows slide 0, or the default header if the list is empty.
      if (timerHandler != null && updateRunnable != null) {
        timerHandler.removeCallbacks(updateRunnable);
      }

      currentPosition = 0;
      if (slides.size() > 0) {
        current = slides.get(0);
        refresh(current);
      }
      else {
        setDefaultHeader();
      }
    }

  }

  private void setupTheme() {
    AppTheme appTheme = organizationManager.getAppTheme();

    setBackgroundColor(Color.parseColor(appTheme.getNavbarColor()));
    setDefaultHeader();

    int textColor = Color.parseColor(appTheme.getTextColor());
    int bgColor = Color.parseColor(appTheme.getContentBackgroundColor());

    sliderText.setTextColor(textColor);
    sliderTextContainer.setBackgroundColor(bgColor);

    // Tints the spinner's indeterminate drawable, or its progress drawable if that is missing,
    // with the content background color.
    Drawable progressDrawable = loadingSpinner.getIndeterminateDrawable();
    if (progressDrawable == null) {
      progressDrawable = loadingSpinner.getProgressDrawable();
    }

    if (progressDrawable != null) {
      progressDrawable.setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
    }

    // Example: on a 1080 px wide screen the ratio is 0.703125, times 672 gives 472.5, ceil gives
    // 473, and adding 2 gives 475 px.
    float ratio = (float)DisplayUtils.getScreenWidth() / (float)1536;
    // scales the image height to a 1536:672 aspect ratio, plus 2px
    sliderImage.getLayoutParams().height = (int)Math.ceil(ratio * 672) + 2;

    // Arrows are tinted only when the theme gives a color; otherwise they keep their drawable's
    // own colors.
    if (!StringUtils.isNullOrEmpty(appTheme.getHeaderSliderArrowColor())) {
      int arrowColor = Color.parseColor(appTheme.getHeaderSliderArrowColor());
      leftArrow.getBackground().setColorFilter(arrowColor, PorterDuff.Mode.SRC_IN);
      rightArrow.getBackground().setColorFilter(arrowColor, PorterDuff.Mode.SRC_IN);
    }
  }

  private void setDefaultHeader() {
    String headerUrl = UrlUtils.getFileResourceUrl(organizationManager.getAppSettings().getImages().getNewsfeedHeader());
    Glide.with(context)
      .load(headerUrl)
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .skipMemoryCache(false)
      .signature(new StringSignature(headerUrl))
      .priority(Priority.IMMEDIATE)
      .fitCenter()
      .dontAnimate()
      .dontTransform()
      .listener(new RequestListener<String, GlideDrawable>() {
        // Both outcomes restart at slide 0. If the load fails and there are no slides, the whole
        // header is hidden. Returning false lets Glide update the target as usual.
        @Override
        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
          currentPosition = 0;

          if (slides.size() > currentPosition) {
            current = slides.get(currentPosition);
            refresh(current);
          }
          else {
            setVisibility(GONE);
          }

          return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
          currentPosition = 0;

          if (slides.size() > currentPosition) {
            current = slides.get(currentPosition);
            refresh(current);
          }

          // The spinner is hidden here only on success; otherwise the first successful slide swap
          // hides it.
          loadingSpinner.setVisibility(GONE);
          return false;
        }
      })
      .into(sliderImage);
  }

  /**
   * Needs at least two slides and the timer set up by bind. It cancels the pending advance, which
   * the next fade-in schedules again. Example with 3 slides: from position 0 it wraps to 2.
   */
  private synchronized void showPrev() {
    if (slides == null || timerHandler == null || updateRunnable == null || slides.size() < 2) return;
    timerHandler.removeCallbacks(updateRunnable);

    currentPosition--;
    if (currentPosition < 0) {
      currentPosition = slides.size() - 1;
    }
    current = slides.get(currentPosition);
    refresh(current);
  }

  /**
   * Same rules as showPrev. Example with 3 slides: from position 2 it wraps to 0.
   */
  private synchronized void showNext() {
    if (slides == null || timerHandler == null || updateRunnable == null || slides.size() < 2) return;
    timerHandler.removeCallbacks(updateRunnable);

    currentPosition++;
    if (currentPosition >= slides.size()) {
      currentPosition = 0;
    }
    current = slides.get(currentPosition);
    refresh(current);
  }

  /**
   * Only the image receives gestures; returning the detector's result lets onDown's true claim the
   * whole gesture.
   */
  private void setImageGestures() {
    sliderImage.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return sliderGestureDetector.onTouchEvent(event);
      }
    });
  }

  /**
   * Does nothing without a current slide, a link or network. The link opens in a browser when the
   * slide or the app settings ask for it. Otherwise a WebFragment with the raw link and a dynamic
   * title is posted on the EventBus for whichever subscriber opens fragments.
   */
  private void onCurrentSlideClick() {
    if (current == null || StringUtils.isNullOrEmpty(current.getLinkUrl()) || !networkCheckerService.hasNetwork()) return;

    if (current.isOpenExternally() || organizationManager.getAppSettings().isOpenAllLinksInBrowser()) {
      try {
        // Only the browser path passes the link through urlify.
        Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(StringUtils.urlify(current.getLinkUrl())));
        context.startActivity(browserIntent);
      } catch (Exception ex) {
        // no app installed to handle the intent
        Toast.makeText(context, R.string.no_app_for_action, Toast.LENGTH_SHORT).show();
      }
    }
    else {
      WebFragment webFragment = WebFragment_.builder().build();
      webFragment.setUrl(current.getLinkUrl());
      webFragment.setTitle("Web");
      webFragment.setDynamicTitle(true);
      EventBus.getDefault().post(new OpenFragmentEvent(webFragment));
    }
  }

  /**
   * Collects every non-empty slide image URL and hands them to the cache service at immediate
   * priority, before any slide is shown.
   */
  private void cacheResources() {
    List<String> resources = new ArrayList<>();

    for (Slide slide : slides) {
      if (!StringUtils.isNullOrEmpty(slide.getImageUrl())) {
        resources.add(slide.getImageUrl());
      }
    }

    resourceCacheService.cacheResources(resources, Priority.IMMEDIATE);
  }

  /**
   * Slide duration in seconds, converted to milliseconds, minus twice TEXT_DURATION. Example: 5 s
   * gives 5000 - 600 = 4400 ms. A duration of 0 gives -600, which the Handler runs without
   * waiting.
   */
  private int getDuration(Slide slide) {
    return (slide.getDuration() * 1000) - TEXT_DURATION * 2;
  }

  /**
   * Arrows stay hidden until the new image is ready. The header fades out, the image is swapped,
   * then the header fades back in. The next auto-advance is scheduled only after the fade-in ends.
   * If the image fails to load, the image is not swapped, but the arrows are shown and the next
   * tick is scheduled.
   */
  private synchronized void refresh(final Slide slide) {
    leftArrow.setVisibility(GONE);
    rightArrow.setVisibility(GONE);

    // The load uses the application context, so it follows the application's lifecycle rather than
    // an activity's.
    Glide.with(context.getApplicationContext()).load(slide.getImageUrl()).asBitmap()
      .dontAnimate()
      .fitCenter()
      .priority(Priority.IMMEDIATE)
      .skipMemoryCache(false)
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .into(new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
          // animate() works on the whole header, so image, text and arrows fade together, and the
          // swap happens while the header is invisible.
          animate().setDuration(SWAP_DURATION).alpha(0f).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
              loadingSpinner.setVisibility(GONE);

              if (slides.size() > 1) {
                leftArrow.setVisibility(VISIBLE);
                rightArrow.setVisibility(VISIBLE);
              }

              sliderImage.setImageBitmap(resource);
              sliderText.stopScroll();
              sliderText.setAlpha(0f);

              if (StringUtils.isNullOrEmpty(slide.getText())) {
                sliderTextContainer.setVisibility(GONE);
              }

              sliderImage.clearFocus();
              animate().setDuration(SWAP_DURATION).alpha(1f).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  if (StringUtils.isNullOrEmpty(slide.getText())) {
                    sliderTextContainer.setVisibility(GONE);
                  }
                  else {
                    sliderTextContainer.setVisibility(VISIBLE);
                    sliderText.setText(slide.getText());
                    sliderText.startScroll();
                  }

                  // A ViewPropertyAnimator keeps its listener for later animations, so it is
                  // cleared here; otherwise this end handler would run again after the next
                  // animate() on this view.
                  animate().setListener(null);
                  // Removing before posting keeps at most one advance pending, even if an arrow
                  // press or a rebind started another swap.
                  timerHandler.removeCallbacks(updateRunnable);

                  if (slides.size() > 1) {
                    // Uses current rather than slide; they differ if an arrow press changed the
                    // slide during this fade.
                    timerHandler.postDelayed(updateRunnable, getDuration(current));
                  }
                }
              }).start();
            }
          }).start();
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
          // The old image stays up, but with more than one slide the timer still moves on after
          // this slide's duration, so rotation continues past a broken image. With a single slide,
          // nothing further is scheduled.
          if (slides.size() > 1) {
            leftArrow.setVisibility(VISIBLE);
            rightArrow.setVisibility(VISIBLE);
            timerHandler.removeCallbacks(updateRunnable);
            timerHandler.postDelayed(updateRunnable, getDuration(slide));
          }
        }
      });
  }

  /**
   * Ascending by sort rank. Collections.sort is stable, so slides with equal ranks keep their
   * incoming order.
   */
  private void sortSlides(List<Slide> slides) {
    Collections.sort(slides, new Comparator<Slide>() {
      @Override
      public int compare(Slide lhs, Slide rhs) {
        int l = lhs.getSortRank();
        int r = rhs.getSortRank();

        if (l < r) return -1;
        if (l == r) return 0;
        return 1;
      }
    });
  }

  /**
   * Distances are in pixels from raw MotionEvent coordinates; velocity is in pixels per second.
   */
  private class SliderGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    @Override
    public boolean onDown(MotionEvent e) {
      // GestureDetector delivers later fling and tap callbacks only if onDown returns true.
      return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      // Runs only after a double tap has been ruled out, so a tap resolves a little after release.
      onCurrentSlideClick();

      return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      try {
        // A fling moving more than 250 px vertically is ignored. A leftward move over 120 px (for
        // example x 600 to 400, which is 200 px) faster than 200 px/s shows the next slide; a
        // rightward move shows the previous one.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
          return false;

        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
          showNext();
        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
          showPrev();
        }
      } catch (Exception e) {
        // Any exception is printed and the fling is ignored.
        e.printStackTrace();
      }

      return false;
    }
  }
}
