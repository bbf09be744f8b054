/*
 * Binds the activity_sport layout, rooted at a LinearLayout, to final references for that root and
 * twenty-five children found by ID. Among them are a TextureMapView, four CardViews and three
 * views whose IDs start with view_gps. The one-argument inflate goes through the three-argument
 * inflate, which inflates the layout and passes its root to bind. bind looks up the children one
 * after another and calls the constructor only once all are found; the first absent ID ends it
 * with a NullPointerException naming that ID.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.TextureMapView;

import edu.lanmerex.uniteapp.R;

public final class ActivitySportBinding implements ViewBinding {
    /**
     * This is the same LinearLayout that bind received, cast; getRoot returns it.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView imgLeft;

    @NonNull
    public final ImageView imgNavRight;

    @NonNull
    public final ImageView imgWenhao;

    @NonNull
    public final LinearLayout llInfo;

    /**
     * Declared as RelativeLayout, like llNav, while llInfo and llResult are LinearLayouts. bind
     * checks these types only when each found view is assigned to its declared type.
     */
    @NonNull
    public final RelativeLayout llMapWrapper;

    @NonNull
    public final RelativeLayout llNav;

    @NonNull
    public final LinearLayout llResult;

    /**
     * Only a reference to the TextureMapView with ID map_view is kept here; nothing in the binding
     * calls its methods.
     */
    @NonNull
    public final TextureMapView mapView;

    @NonNull
    public final TextView tvAddress;

    @NonNull
    public final TextView tvDistance;

    @NonNull
    public final TextView tvDuration;

    @NonNull
    public final TextView tvResultDistance;

    @NonNull
    public final TextView tvResultDuration;

    @NonNull
    public final TextView tvResultPace;

    @NonNull
    public final TextView tvRunAgain;

    @NonNull
    public final TextView tvTimeEnd;

    @NonNull
    public final TextView tvTopic;

    /**
     * viewContinue, viewEnd, viewPause and viewStart are CardViews, so the views with those IDs
     * must be CardView or a subclass for bind to assign them.
     */
    @NonNull
    public final CardView viewContinue;

    @NonNull
    public final CardView viewEnd;

    /**
     * The three view_gps references are plain View, so bind only requires that these IDs exist,
     * not any particular subclass.
     */
    @NonNull
    public final View viewGpsBad;

    @NonNull
    public final View viewGpsGood;

    @NonNull
    public final View viewGpsUnknown;

    @NonNull
    public final CardView viewPause;

    @NonNull
    public final CardView viewStart;

    @NonNull
    public final View viewStatus;

    /**
     * Assigns all twenty-six references without checks. The argument order must match the order
     * bind passes them in, since many share a type and a swap would still compile.
     */
    public ActivitySportBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgLeft,
            @NonNull ImageView imgNavRight, @NonNull ImageView imgWenhao,
            @NonNull LinearLayout llInfo, @NonNull RelativeLayout llMapWrapper,
            @NonNull RelativeLayout llNav, @NonNull LinearLayout llResult,
            @NonNull TextureMapView mapView, @NonNull TextView tvAddress,
            @NonNull TextView tvDistance, @NonNull TextView tvDuration,
            @NonNull TextView tvResultDistance, @NonNull TextView tvResultDuration,
            @NonNull TextView tvResultPace, @NonNull TextView tvRunAgain,
            @NonNull TextView tvTimeEnd, @NonNull TextView tvTopic, @NonNull CardView viewContinue,
            @NonNull CardView viewEnd, @NonNull View viewGpsBad, @NonNull View viewGpsGood,
            @NonNull View viewGpsUnknown, @NonNull CardView viewPause, @NonNull CardView viewStart,
            @NonNull View viewStatus) {
        this.rootView = rootView;
        this.imgLeft = imgLeft;
        this.imgNavRight = imgNavRight;
        this.imgWenhao = imgWenhao;
        this.llInfo = llInfo;
        this.llMapWrapper = llMapWrapper;
        this.llNav = llNav;
        this.llResult = llResult;
        this.mapView = mapView;
        this.tvAddress = tvAddress;
        this.tvDistance = tvDistance;
        this.tvDuration = tvDuration;
        this.tvResultDistance = tvResultDistance;
        this.tvResultDuration = tvResultDuration;
        this.tvResultPace = tvResultPace;
        this.tvRunAgain = tvRunAgain;
        this.tvTimeEnd = tvTimeEnd;
        this.tvTopic = tvTopic;
        this.viewContinue = viewContinue;
        this.viewEnd = viewEnd;
        this.viewGpsBad = viewGpsBad;
        this.viewGpsGood = viewGpsGood;
        this.viewGpsUnknown = viewGpsUnknown;
        this.viewPause = viewPause;
        this.viewStart = viewStart;
        this.viewStatus = viewStatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the root given to the constructor, typed as LinearLayout rather than View.
        return rootView;
    }

    @NonNull
    public static ActivitySportBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the root is returned unattached, and its XML layout params have no
        // ViewGroup to be built against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySportBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout root itself rather than parent.
        // That root is then attached by hand if asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_sport, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySportBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        // The labelled block is the single exit for failed lookups, and each break leaves id at
        // the ID just tried. If tv_duration is absent, for instance, the ten lookups before it
        // succeed and id equals R.id.tv_duration. The fourteen lookups after it never run, and the
        // message names tv_duration.
        missingId: {
            id = R.id.img_left;
            ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
            if (imgLeft == null) {
                break missingId;
            }

            id = R.id.img_nav_right;
            ImageView imgNavRight = ViewBindings.findChildViewById(rootView, id);
            if (imgNavRight == null) {
                break missingId;
            }

            id = R.id.img_wenhao;
            ImageView imgWenhao = ViewBindings.findChildViewById(rootView, id);
            if (imgWenhao == null) {
                break missingId;
            }

            id = R.id.ll_info;
            LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
            if (llInfo == null) {
                break missingId;
            }

            id = R.id.ll_map_wrapper;
            RelativeLayout llMapWrapper = ViewBindings.findChildViewById(rootView, id);
            if (llMapWrapper == null) {
                break missingId;
            }

            id = R.id.ll_nav;
            RelativeLayout llNav = ViewBindings.findChildViewById(rootView, id);
            if (llNav == null) {
                break missingId;
            }

            id = R.id.ll_result;
            LinearLayout llResult = ViewBindings.findChildViewById(rootView, id);
            if (llResult == null) {
                break missingId;
            }

            // A view with ID map_view that is not a TextureMapView throws ClassCastException at
            // this assignment rather than taking the missing-ID path.
            id = R.id.map_view;
            TextureMapView mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }

            id = R.id.tv_address;
            TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAddress == null) {
                break missingId;
            }

            id = R.id.tv_distance;
            TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
            if (tvDistance == null) {
                break missingId;
            }

            id = R.id.tv_duration;
            TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            // The tv_result_ IDs are separate children from tv_distance and tv_duration. Each ID
            // is resolved on its own, so both sets must be present in the layout.
            id = R.id.tv_result_distance;
            TextView tvResultDistance = ViewBindings.findChildViewById(rootView, id);
            if (tvResultDistance == null) {
                break missingId;
            }

            id = R.id.tv_result_duration;
            TextView tvResultDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvResultDuration == null) {
                break missingId;
            }

            id = R.id.tv_result_pace;
            TextView tvResultPace = ViewBindings.findChildViewById(rootView, id);
            if (tvResultPace == null) {
                break missingId;
            }

            id = R.id.tv_run_again;
            TextView tvRunAgain = ViewBindings.findChildViewById(rootView, id);
            if (tvRunAgain == null) {
                break missingId;
            }

            id = R.id.tv_time_end;
            TextView tvTimeEnd = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeEnd == null) {
                break missingId;
            }

            id = R.id.tv_topic;
            TextView tvTopic = ViewBindings.findChildViewById(rootView, id);
            if (tvTopic == null) {
                break missingId;
            }

            id = R.id.view_continue;
            CardView viewContinue = ViewBindings.findChildViewById(rootView, id);
            if (viewContinue == null) {
                break missingId;
            }

            id = R.id.view_end;
            CardView viewEnd = ViewBindings.findChildViewById(rootView, id);
            if (viewEnd == null) {
                break missingId;
            }

            id = R.id.view_gps_bad;
            View viewGpsBad = ViewBindings.findChildViewById(rootView, id);
            if (viewGpsBad == null) {
                break missingId;
            }

            id = R.id.view_gps_good;
            View viewGpsGood = ViewBindings.findChildViewById(rootView, id);
            if (viewGpsGood == null) {
                break missingId;
            }

            id = R.id.view_gps_unknown;
            View viewGpsUnknown = ViewBindings.findChildViewById(rootView, id);
            if (viewGpsUnknown == null) {
                break missingId;
            }

            id = R.id.view_pause;
            CardView viewPause = ViewBindings.findChildViewById(rootView, id);
            if (viewPause == null) {
                break missingId;
            }

            id = R.id.view_start;
            CardView viewStart = ViewBindings.findChildViewById(rootView, id);
            if (viewStart == null) {
                break missingId;
            }

            // view_status is the last ID checked, so it is reported only when every other child
            // was found.
            id = R.id.view_status;
            View viewStatus = ViewBindings.findChildViewById(rootView, id);
            if (viewStatus == null) {
                break missingId;
            }

            // Casting the root throws ClassCastException if the layout root is not a LinearLayout;
            // this runs only after all twenty-five lookups succeed.
            return new ActivitySportBinding((LinearLayout) rootView, imgLeft, imgNavRight, imgWenhao,
                    llInfo, llMapWrapper, llNav, llResult, mapView, tvAddress, tvDistance,
                    tvDuration, tvResultDistance, tvResultDuration, tvResultPace, tvRunAgain,
                    tvTimeEnd, tvTopic, viewContinue, viewEnd, viewGpsBad, viewGpsGood,
                    viewGpsUnknown, viewPause, viewStart, viewStatus);
        }
        // Resolving the name uses rootView's Resources; getResourceName throws
        // Resources.NotFoundException if the ID has no entry there.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
