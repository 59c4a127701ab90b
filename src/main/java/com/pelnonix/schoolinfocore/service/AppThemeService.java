/*
 * Applies the organization's colour theme to Android views, menus and toolbar icons. Each public
 * method fetches the current AppTheme from OrganizationManager when it is called, so views styled
 * later pick up a changed theme while views already styled keep what they were given. The
 * background setters build a GradientDrawable through the shared private setBackground. setTheme
 * adds padding, margins, shadow and text colours on top of setContentBackground and setTextColor.
 * Colour fields are strings parsed with Color.parseColor, so each must be in a form that method
 * accepts, such as "#RRGGBB".
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * One instance is shared across the application, and AppThemeService_ supplies its context and
 * OrganizationManager.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AppThemeService {
    @RootContext
    protected Context context;

    @Bean
    protected OrganizationManager organizationManager;

    /**
     * The shadow path is taken only when the view itself is a SiaShadowLayout, and a null view is
     * ignored.
     */
    public void setTheme(View view) {
        if (view != null) {
            if (view instanceof SiaShadowLayout) {
                setThemeForViewWithShadow((SiaShadowLayout) view);
            } else {
                setThemeForView(view);
            }
        }
    }

    private void setThemeForView(View view) {
        if (view != null) {
            final AppTheme appTheme = organizationManager.getAppTheme();

            setContentBackground(view, true, true);

            // The inner padding is a fixed 5 dp whatever the theme says; only the outer margin
            // follows the theme's content padding.
            int padding = DisplayUtils.dpToPx(5, context);
            view.setPadding(padding, padding, padding, padding);

            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
            // Margins are set only when the view already has layout params, and the theme's
            // content padding becomes an equal margin on all four sides.
            if (layoutParams != null) {
                int margin = DisplayUtils.dpToPx(appTheme.getContentPadding(), context);
                layoutParams.setMargins(margin, margin, margin, margin);
            }

            setTextColor(view);
        }
    }

    private void setThemeForViewWithShadow(SiaShadowLayout shadowLayout) {
        if (shadowLayout != null) {
            final AppTheme appTheme = organizationManager.getAppTheme();

            // The first child is treated as the content card and gets the background, border,
            // corner radius and text colours, while the shadow layout itself only receives shadow
            // settings or a margin.
            View contentView = shadowLayout.getChildAt(0);

            setContentBackground(contentView, true, true);

            int padding = DisplayUtils.dpToPx(5, context);
            contentView.setPadding(padding, padding, padding, padding);

            // With a shadow, the content padding is applied as shadow padding; without one, the
            // same value becomes the shadow layout's outer margin instead.
            if (appTheme.hasShadow()) {
                shadowLayout.setCornerRadius(DisplayUtils.dpToPx(appTheme.getCornerRadius(), context));

                // The tint runs later from the view's message queue, so it reads whatever
                // background the shadow layout holds at that moment. SRC_IN keeps the drawable's
                // shape and alpha and replaces its colour with the shadow colour.
                shadowLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        Drawable drawable = shadowLayout.getBackground();
                        if (drawable != null) {
                            drawable.setColorFilter(Color.parseColor(appTheme.getShadowColor()), PorterDuff.Mode.SRC_IN);
                        }
                    }
                });

                int containerPadding = DisplayUtils.dpToPx(appTheme.getContentPadding(), context);
                shadowLayout.setShadowPadding(containerPadding);
            } else {
                ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) shadowLayout.getLayoutParams());
                if (layoutParams != null) {
                    int margin = DisplayUtils.dpToPx(appTheme.getContentPadding(), context);
                    layoutParams.setMargins(margin, margin, margin, margin);
                }
            }

            setTextColor(contentView);
        }
    }

    /**
     * Content cards use the content colour, with a top-to-bottom gradient into the second colour
     * only when the theme's gradient flag is set. The two flags let callers leave out the border
     * or the rounded corners.
     */
    public void setContentBackground(View view, boolean addBorder, boolean addCornerRadius) {
        if (view != null) {
            final AppTheme appTheme = organizationManager.getAppTheme();

            String color2 = null;
            if (appTheme.isGradientContentBackground()) {
                color2 = appTheme.getContentBackgroundColor2();
            }

            setBackground(view, appTheme.getContentBackgroundColor(), color2, addBorder, addCornerRadius);
        }
    }

    /**
     * The app background may be a gradient but never gets a border or rounded corners.
     */
    public void setAppBackground(View view) {
        if (view != null) {
            final AppTheme appTheme = organizationManager.getAppTheme();

            String color2 = null;
            if (appTheme.isGradientAppBackground()) {
                color2 = appTheme.getAppBackgroundColor2();
            }

            setBackground(view, appTheme.getAppBackgroundColor(), color2, false, false);
        }
    }

    public void setMenuBackground(View view) {
        if (view != null) {
            final AppTheme appTheme = organizationManager.getAppTheme();

            String color1;
            // A null or empty menu colour falls back to the navbar colour. For example, menu ""
            // and navbar "#003366" give a solid "#003366", unless the gradient flag adds a second
            // colour.
            if (StringUtils.isNullOrEmpty(appTheme.getMenuBackgroundColor())) {
                color1 = appTheme.getNavbarColor();
            } else {
                color1 = appTheme.getMenuBackgroundColor();
            }

            String color2 = null;
            if (appTheme.isGradientMenuBackground()) {
                color2 = appTheme.getMenuBackgroundColor2();
            }

            setBackground(view, color1, color2, false, false);
        }
    }

    /**
     * The navbar and bottom bar are always solid, with no second colour, border or corners.
     */
    public void setNavbarBackground(View view) {
        if (view != null) {
            final AppTheme appTheme = organizationManager.getAppTheme();

            setBackground(view, appTheme.getNavbarColor(), null, false, false);
        }
    }

    public void setBottomBarBackground(View view) {
        if (view != null) {
            final AppTheme appTheme = organizationManager.getAppTheme();

            setBackground(view, appTheme.getBottomBarColor(), null, false, false);
        }
    }

    /**
     * A fresh drawable is built on each call, so views never share one. With both colours it is a
     * top-to-bottom gradient from color1 to color2, with only color1 it is a solid fill, and
     * without color1 it has no fill even if color2 is set. For example, ("#FFFFFF", "#EEEEEE")
     * gives white at the top fading to light grey at the bottom.
     */
    private void setBackground(View view, String color1, String color2, boolean addBorder, boolean addCornerRadius) {
        if (view != null) {
            final AppTheme appTheme = organizationManager.getAppTheme();

            GradientDrawable drawable;
            if (!StringUtils.isNullOrEmpty(color1) && !StringUtils.isNullOrEmpty(color2)) {
                drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(color1), Color.parseColor(color2)});
                drawable.setGradientType(GradientDrawable.RECTANGLE);
            } else if (!StringUtils.isNullOrEmpty(color1)) {
                drawable = new GradientDrawable();
                drawable.setColor(Color.parseColor(color1));
            } else {
                drawable = new GradientDrawable();
            }

            if (addCornerRadius) {
                drawable.setCornerRadius(DisplayUtils.dpToPx(appTheme.getCornerRadius(), context));
            }

            // A border needs both the caller's flag and a non-empty theme border colour, and its
            // width is converted from dp like the corner radius.
            if (addBorder && !StringUtils.isNullOrEmpty(appTheme.getBorderColor())) {
                drawable.setStroke(DisplayUtils.dpToPx(appTheme.getBorderWidth(), context), Color.parseColor(appTheme.getBorderColor()));
            }

            setBackground(view, drawable);
        }
    }

    private void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * Recolours a view tree: buttons get the button colour, other text views get the text colour,
     * and progress bars are tinted with the text colour. Both colours are parsed before any view
     * is touched, so a colour string that parseColor rejects fails before anything changes.
     */
    public void setTextColor(View root) {
        if (root != null) {
            final AppTheme appTheme = organizationManager.getAppTheme();

            int textColor = Color.parseColor(appTheme.getTextColor());
            int buttonColor = Color.parseColor(appTheme.getButtonColor());

            // Button is tested before TextView because Button extends TextView and would otherwise
            // get the plain text colour.
            if (root instanceof Button) {
                ((Button) root).setTextColor(buttonColor);
            } else if (root instanceof TextView) {
                ((TextView) root).setTextColor(textColor);
            } else {
                // A root that is neither a TextView nor a ViewGroup is left as it is.
                ViewGroup viewGroup = null;
                if (root instanceof ViewGroup) {
                    viewGroup = (ViewGroup) root;
                }

                if (viewGroup != null) {
                    for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; i++) {
                        View view = viewGroup.getChildAt(i);
                        // Nested groups are reached by recursion, so every level below the root
                        // gets the same rules.
                        if (view instanceof ViewGroup) {
                            setTextColor(view);
                        } else if (view instanceof Button) {
                            Button button = ((Button) view);
                            button.setTextColor(buttonColor);
                        } else if (view instanceof TextView) {
                            TextView textView = ((TextView) view);
                            // Views with the badgeView id keep their own colour.
                            if (textView.getId() != R.id.badgeView) {
                                textView.setTextColor(textColor);
                            }
                        } else if (view instanceof ProgressBar) {
                            ProgressBar progressBar = (ProgressBar) view;
                            // The indeterminate drawable is preferred, and the progress drawable
                            // is used only when there is none.
                            Drawable progressBarDrawable = progressBar.getIndeterminateDrawable();
                            if (progressBarDrawable == null) {
                                progressBarDrawable = progressBar.getProgressDrawable();
                            }

                            if (progressBarDrawable != null) {
                                progressBarDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tints each top-level menu item's icon with the navbar text colour, and items without an icon
     * are skipped.
     */
    public void setToolbarMenuIcons(Menu menu) {
        final AppTheme appTheme = organizationManager.getAppTheme();

        int color = Color.parseColor(appTheme.getNavbarTextColor());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            if (drawable != null) {
                // mutate() gives this icon its own drawable state, so the colour filter does not
                // spread to other users of the same drawable resource.
                drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
