/*
 * Fills a map marker's info window with a title, two address lines and an optional image, from
 * either a LocationDataNode or a ContactDataNode. Both bind overloads follow the same steps. They
 * start an asynchronous Glide load when an image path is present, build a comma-separated
 * city/state/zip line, then set the three text views. The marker is passed only so the image
 * listener can refresh the open window.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidmapsextensions.Marker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.map_info_window)
public class MapInfoWindow extends RelativeLayout {

    @ViewById
    protected TextView infoWindowAddress1;
    @ViewById
    protected TextView infoWindowAddress2;
    @ViewById
    protected TextView infoWindowTitle;
    @ViewById
    protected ImageView infoWindowImage;

    /**
     * Used as the Glide request context.
     */
    private Context context;

    public MapInfoWindow(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The push-pin icon path is made absolute with UrlUtils.getAbsoluteUrl; with an empty or null
     * path no request is made and infoWindowImage keeps whatever it already shows.
     */
    public void bind(LocationDataNode location, final Marker marker) {
        if (!StringUtils.isNullOrEmpty(location.getPushPinIconUrl())) {
            String url = UrlUtils.getAbsoluteUrl(location.getPushPinIconUrl());
            // The URL doubles as the cache signature, and DiskCacheStrategy.ALL keeps both the
            // source and the resized result on disk, so the same URL is served from cache on later
            // binds.
            Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .signature(new StringSignature(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Returning false from either callback lets Glide handle the outcome
                        // itself, so the image is still set into infoWindowImage or the normal
                        // error handling runs.
                        @Override
                        public boolean onException(Exception e, String key, Target<GlideDrawable> target, boolean allOrNoProvidersOk) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean allOrNoProvidersOk) {
                            // Re-show the info window so it picks up the loaded image
                            if (marker != null && marker.isInfoWindowShown()) {
                                marker.hideInfoWindow();
                                marker.showInfoWindow();
                            }
                            return false;
                        }
                    }).into(infoWindowImage);
        }

        String city = location.getCity() == null ? "" : location.getCity();
        String state = location.getState() == null ? "" : location.getState();
        String zip = location.getZip() == null ? "" : location.getZip();

        // Missing parts become empty strings, the doubled comma from an empty middle part is
        // collapsed, and each comma gets a trailing space: city Springfield, empty state and zip
        // 12345 give Springfield,,12345, then Springfield,12345, then Springfield, 12345.
        String addressLine = (city + "," + state + "," + zip).replace(",,", ",").replace(",", ", ");

        // With an empty city the text starts with a comma: ,IL,62701 becomes , IL, 62701, and
        // dropping the first character leaves IL, 62701 with a leading space.
        if (addressLine.startsWith(",")) {
            addressLine = addressLine.substring(1);
        }

        infoWindowTitle.setText(location.getName());
        infoWindowAddress1.setText(location.getAddress());
        infoWindowAddress2.setText(addressLine);
    }

    /**
     * Same steps as the location overload, except the image path is the contact's image resolved
     * through UrlUtils.getFileResourceUrl and the text comes from the contact.
     */
    public void bind(ContactDataNode contact, final Marker marker) {
        if (!StringUtils.isNullOrEmpty(contact.getImage())) {
            String url = UrlUtils.getFileResourceUrl(contact.getImage());
            Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .signature(new StringSignature(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String key, Target<GlideDrawable> target, boolean allOrNoProvidersOk) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean allOrNoProvidersOk) {
                            // Re-show the info window so it picks up the loaded image
                            if (marker != null && marker.isInfoWindowShown()) {
                                marker.hideInfoWindow();
                                marker.showInfoWindow();
                            }
                            return false;
                        }
                    }).into(infoWindowImage);
        }

        String city = contact.getCity() == null ? "" : contact.getCity();
        String state = contact.getState() == null ? "" : contact.getState();
        String zip = contact.getZip() == null ? "" : contact.getZip();

        String addressLine = (city + "," + state + "," + zip).replace(",,", ",").replace(",", ", ");

        if (addressLine.startsWith(",")) {
            addressLine = addressLine.substring(1);
        }

        infoWindowTitle.setText(contact.getName());
        infoWindowAddress1.setText(contact.getAddress());
        infoWindowAddress2.setText(addressLine);
    }
}
