/*
 * Binds the item_sport_topic_list3 layout into one object of final fields: a CardView root holding
 * six ImageViews, six LinearLayouts and ten TextViews. inflate builds the tree and passes it to
 * bind. bind searches for all twenty-two children by id in a fixed order and returns a binding
 * only if every one is found; otherwise it throws an exception naming the first id that was
 * missing. Callers then read or fill the views through the public fields and getRoot.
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

public final class ItemSportTopicList3Binding implements ViewBinding {
    /**
     * Root returned by getRoot. bind casts the given root to CardView, so a view of another type
     * fails with a ClassCastException only after all child lookups have succeeded.
     */
    public final CardView rootView;

    /**
     * imageOne, imageTwo and imageThree are the three image slots that ItemSportTopicListBinding
     * lacks; apart from them, the two bindings hold the same fields.
     */
    public final ImageView imageOne;

    public final ImageView imageReview;

    public final ImageView imageThree;

    public final ImageView imageTwo;

    public final ImageView imageUpvote;

    public final ImageView imageUserHead;

    /**
     * Containers are bound as LinearLayout. If a view with one of these ids has another type, the
     * assignment from the generic findChildViewById fails with a ClassCastException.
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
     * Takes the root plus twenty-two children in the order the fields are declared, and assigns
     * them without checking. Only instances built by bind are known to have every field non-null.
     */
    public ItemSportTopicList3Binding(CardView rootView, ImageView imageOne, ImageView imageReview,
                                      ImageView imageThree, ImageView imageTwo, ImageView imageUpvote,
                                      ImageView imageUserHead, LinearLayout llAddress,
                                      LinearLayout llDistanceTop1, LinearLayout llDurationTop1,
                                      LinearLayout llReview, LinearLayout llSportResult,
                                      LinearLayout llUpvote, TextView tvAddress, TextView tvContent,
                                      TextView tvDuration, TextView tvKm, TextView tvNick,
                                      TextView tvPace, TextView tvReviews, TextView tvTime,
                                      TextView tvTitle, TextView tvUpvote) {
        this.rootView = rootView;
        this.imageOne = imageOne;
        this.imageReview = imageReview;
        this.imageThree = imageThree;
        this.imageTwo = imageTwo;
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
     * Narrows the ViewBinding return type to CardView, so callers get the concrete root without a
     * cast.
     */
    @Override
    public CardView getRoot() {
        return rootView;
    }

    /**
     * parent is handed to the inflater only so the root gets matching layout params; attaching is
     * done separately and only when attachToParent is true, which then needs a non-null parent.
     * Either way bind runs on the new tree, so a layout missing any of the twenty-two ids throws
     * here.
     */
    public static ItemSportTopicList3Binding inflate(LayoutInflater inflater, ViewGroup parent,
                                                     boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_sport_topic_list3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches image views first, then containers, then text views. Because the search stops at
     * the first gap, this order decides which id is reported when several are missing.
     */
    public static ItemSportTopicList3Binding bind(View rootView) {
        // On the first missing child, id holds the id that was not found.
        int id;
        missingId: {
            // Setting id before each lookup, rather than after it, is what lets the failure path
            // know which child was being searched for.
            id = R.id.image_one;
            ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = R.id.image_review;
            ImageView imageReview = ViewBindings.findChildViewById(rootView, id);
            if (imageReview == null) {
                break missingId;
            }

            id = R.id.image_three;
            ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
            if (imageThree == null) {
                break missingId;
            }

            id = R.id.image_two;
            ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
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

            // Reached only after all twenty-two lookups returned a view, so every field of the new
            // binding is non-null.
            return new ItemSportTopicList3Binding((CardView) rootView, imageOne, imageReview,
                    imageThree, imageTwo, imageUpvote, imageUserHead, llAddress, llDistanceTop1,
                    llDurationTop1, llReview, llSportResult, llUpvote, tvAddress, tvContent,
                    tvDuration, tvKm, tvNick, tvPace, tvReviews, tvTime, tvTitle, tvUpvote);
        }
        // Example: if both image_two and tv_title are missing, the block is left at image_two, the
        // fourth lookup, and the remaining eighteen are skipped. The message names only image_two;
        // once it is present, the next bind reports tv_title.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is thrown instead of returning null, so any binding that comes back is
        // complete.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
