/*
 * Binds the item_sport_topic_list layout into final fields: a CardView root with three ImageViews,
 * six LinearLayouts and ten TextViews. inflate creates the view tree and hands it to bind. bind
 * looks up each of the nineteen children by id in a fixed order. It builds a binding only if every
 * lookup succeeds; otherwise it throws an exception naming the first id it could not find.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ItemSportTopicListBinding implements ViewBinding {
    /**
     * Root returned by getRoot. It comes from a cast in bind, so the layout root must be a
     * CardView or bind throws a ClassCastException once the child lookups are done.
     */
    public final CardView rootView;

    /**
     * These are the same views as ItemSportTopicList3Binding, without imageOne, imageTwo and
     * imageThree. The remaining image views are the review, upvote and user-head ones.
     */
    public final ImageView imageReview;

    public final ImageView imageUpvote;

    public final ImageView imageUserHead;

    /**
     * Bound as LinearLayout. A view found under one of these ids that has another type makes the
     * assignment in bind throw a ClassCastException.
     */
    public final LinearLayout llAddress;

    public final LinearLayout llDistanceTop1;

    public final LinearLayout llDurationTop1;

    public final LinearLayout llReview;

    public final LinearLayout llSportResult;

    public final LinearLayout llUpvote;

    public final TextView tvAddress;

    public final TextView tvContent;

    public final TextView tvDuration;

    public final TextView tvKm;

    public final TextView tvNick;

    public final TextView tvPace;

    public final TextView tvReviews;

    public final TextView tvTime;

    public final TextView tvTitle;

    public final TextView tvUpvote;

    /**
     * Parameters follow the field declaration order. Nothing is checked here, so only instances
     * from bind are known to hold nineteen non-null views.
     */
    public ItemSportTopicListBinding(CardView rootView, ImageView imageReview,
                                     ImageView imageUpvote, ImageView imageUserHead, LinearLayout llAddress,
                                     LinearLayout llDistanceTop1, LinearLayout llDurationTop1,
                                     LinearLayout llReview, LinearLayout llSportResult,
                                     LinearLayout llUpvote, TextView tvAddress, TextView tvContent,
                                     TextView tvDuration, TextView tvKm, TextView tvNick, TextView tvPace,
                                     TextView tvReviews, TextView tvTime, TextView tvTitle,
                                     TextView tvUpvote) {
        this.rootView = rootView;
        this.imageReview = imageReview;
        this.imageUpvote = imageUpvote;
        this.imageUserHead = imageUserHead;
        this.llAddress = llAddress;
        this.llDistanceTop1 = llDistanceTop1;
        this.llDurationTop1 = llDurationTop1;
        this.llReview = llReview;
        this.llSportResult = llSportResult;
        this.llUpvote = llUpvote;
        this.tvAddress = tvAddress;
        this.tvContent = tvContent;
        this.tvDuration = tvDuration;
        this.tvKm = tvKm;
        this.tvNick = tvNick;
        this.tvPace = tvPace;
        this.tvReviews = tvReviews;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.tvUpvote = tvUpvote;
    }

    /**
     * Narrows the ViewBinding return type to CardView for callers.
     */
    @Override
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToParent false so that layout params come from parent without an
     * automatic add; the view is added explicitly only if requested, and then parent must be
     * non-null. bind always runs on the result.
     */
    public static ItemSportTopicListBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                    boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_sport_topic_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Order of lookups: image views, then containers, then text views. The first missing one ends
     * the search, so it alone is reported.
     */
    public static ItemSportTopicListBinding bind(View rootView) {
        // On the first missing child, id holds the id that was not found.
        int id;
        missingId: {
            id = R.id.image_review;
            ImageView imageReview = ViewBindings.findChildViewById(rootView, id);
            if (imageReview == null) {
                break missingId;
            }

            id = R.id.image_upvote;
            ImageView imageUpvote = ViewBindings.findChildViewById(rootView, id);
            if (imageUpvote == null) {
                break missingId;
            }

            id = R.id.image_user_head;
            ImageView imageUserHead = ViewBindings.findChildViewById(rootView, id);
            if (imageUserHead == null) {
                break missingId;
            }

            id = R.id.ll_address;
            LinearLayout llAddress = ViewBindings.findChildViewById(rootView, id);
            if (llAddress == null) {
                break missingId;
            }

            id = R.id.ll_distance_top1;
            LinearLayout llDistanceTop1 = ViewBindings.findChildViewById(rootView, id);
            if (llDistanceTop1 == null) {
                break missingId;
            }

            id = R.id.ll_duration_top1;
            LinearLayout llDurationTop1 = ViewBindings.findChildViewById(rootView, id);
            if (llDurationTop1 == null) {
                break missingId;
            }

            id = R.id.ll_review;
            LinearLayout llReview = ViewBindings.findChildViewById(rootView, id);
            if (llReview == null) {
                break missingId;
            }

            id = R.id.ll_sport_result;
            LinearLayout llSportResult = ViewBindings.findChildViewById(rootView, id);
            if (llSportResult == null) {
                break missingId;
            }

            id = R.id.ll_upvote;
            LinearLayout llUpvote = ViewBindings.findChildViewById(rootView, id);
            if (llUpvote == null) {
                break missingId;
            }

            id = R.id.tv_address;
            TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAddress == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_duration;
            TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            id = R.id.tv_km;
            TextView tvKm = ViewBindings.findChildViewById(rootView, id);
            if (tvKm == null) {
                break missingId;
            }

            id = R.id.tv_nick;
            TextView tvNick = ViewBindings.findChildViewById(rootView, id);
            if (tvNick == null) {
                break missingId;
            }

            id = R.id.tv_pace;
            TextView tvPace = ViewBindings.findChildViewById(rootView, id);
            if (tvPace == null) {
                break missingId;
            }

            id = R.id.tv_reviews;
            TextView tvReviews = ViewBindings.findChildViewById(rootView, id);
            if (tvReviews == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_upvote;
            TextView tvUpvote = ViewBindings.findChildViewById(rootView, id);
            if (tvUpvote == null) {
                break missingId;
            }

            // Reached only when all nineteen lookups found their view.
            return new ItemSportTopicListBinding((CardView) rootView, imageReview, imageUpvote,
                    imageUserHead, llAddress, llDistanceTop1, llDurationTop1, llReview, llSportResult,
                    llUpvote, tvAddress, tvContent, tvDuration, tvKm, tvNick, tvPace, tvReviews,
                    tvTime, tvTitle, tvUpvote);
        }
        // Example: with ll_review absent, lookups stop right after ll_duration_top1 succeeds. id
        // equals R.id.ll_review, getResourceName yields its full name for the message, and the
        // twelve lookups after it are skipped.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means a caller never receives a partly bound row.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
