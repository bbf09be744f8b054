/*
 * Holds typed references to a card root and six child views of the item_topic_review_list layout,
 * so callers use fields instead of looking each view up by ID. inflate builds the view tree and
 * passes its root to bind, which resolves the children in a fixed order and either returns a
 * complete binding or throws. Every field is final, so a binding keeps the same views for its
 * whole life.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ItemTopicReviewListBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final ImageView imageUserHead;

  @NonNull
  public final RecyclerView recyclerSub;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDel;

  @NonNull
  public final TextView tvNick;

  @NonNull
  public final TextView tvTime;

  public ItemTopicReviewListBinding(@NonNull CardView rootView, @NonNull ImageView imageUserHead,
      @NonNull RecyclerView recyclerSub, @NonNull TextView tvContent, @NonNull TextView tvDel,
      @NonNull TextView tvNick, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.imageUserHead = imageUserHead;
    this.recyclerSub = recyclerSub;
    this.tvContent = tvContent;
    this.tvDel = tvDel;
    this.tvNick = tvNick;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicReviewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which bind then
    // casts to CardView; parent still supplies layout params.
    View root = inflater.inflate(R.layout.item_topic_review_list, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicReviewListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup so that a break leaves it holding the first missing
    // child; if tv_content is absent, the search stops there and the message carries tv_content's
    // resource name, not tv_del's or a later one's.
    missingId: {
      id = R.id.image_user_head;
      ImageView imageUserHead = ViewBindings.findChildViewById(rootView, id);
      if (imageUserHead == null) {
        break missingId;
      }

      id = R.id.recycler_sub;
      RecyclerView recyclerSub = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSub == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_del;
      TextView tvDel = ViewBindings.findChildViewById(rootView, id);
      if (tvDel == null) {
        break missingId;
      }

      id = R.id.tv_nick;
      TextView tvNick = ViewBindings.findChildViewById(rootView, id);
      if (tvNick == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // All six lookups succeeded here, but the cast still throws ClassCastException if the layout
      // root is not a CardView.
      return new ItemTopicReviewListBinding((CardView) rootView, imageUserHead, recyclerSub,
          tvContent, tvDel, tvNick, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
