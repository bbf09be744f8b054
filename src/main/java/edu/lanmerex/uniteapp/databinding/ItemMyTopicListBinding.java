/*
 * Binds the item_my_topic_list layout, a CardView root holding one user-head image, five
 * LinearLayout groups and eight TextViews, to final fields. inflate builds the views without
 * attaching them and calls bind. bind resolves fourteen child ids one after another. It either
 * constructs the binding in a single positional call or throws a NullPointerException naming the
 * first id not found.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ItemMyTopicListBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final ImageView imageUserHead;

  /**
   * The LinearLayout fields are filled from ll_ ids and the TextView fields from tv_ ids, so
   * address and addressLayout are different views.
   */
  @NonNull
  public final LinearLayout addressLayout;

  @NonNull
  public final LinearLayout delLayout;

  @NonNull
  public final LinearLayout distanceTop1Layout;

  @NonNull
  public final LinearLayout durationTop1Layout;

  @NonNull
  public final LinearLayout sportResultLayout;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView km;

  @NonNull
  public final TextView nick;

  @NonNull
  public final TextView pace;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  /**
   * Fifteen positional arguments, thirteen of them sharing the LinearLayout or TextView type;
   * reordering parameters here without changing the call in bind would silently put views in the
   * wrong fields.
   */
  public ItemMyTopicListBinding(@NonNull CardView rootView, @NonNull ImageView imageUserHead,
      @NonNull LinearLayout addressLayout, @NonNull LinearLayout delLayout,
      @NonNull LinearLayout distanceTop1Layout, @NonNull LinearLayout durationTop1Layout,
      @NonNull LinearLayout sportResultLayout, @NonNull TextView address,
      @NonNull TextView content, @NonNull TextView duration, @NonNull TextView km,
      @NonNull TextView nick, @NonNull TextView pace, @NonNull TextView time,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.imageUserHead = imageUserHead;
    this.addressLayout = addressLayout;
    this.delLayout = delLayout;
    this.distanceTop1Layout = distanceTop1Layout;
    this.durationTop1Layout = durationTop1Layout;
    this.sportResultLayout = sportResultLayout;
    this.address = address;
    this.content = content;
    this.duration = duration;
    this.km = km;
    this.nick = nick;
    this.pace = pace;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyTopicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so it returns the CardView item itself; parent, when given,
    // still provides layout params, and the manual addView below requires it to be non-null.
    View root = inflater.inflate(R.layout.item_my_topic_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyTopicListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      // Each lookup searches only below rootView and overwrites id first, so at any break id names
      // exactly the view that was not found.
      id = R.id.image_user_head;
      ImageView imageUserHead = ViewBindings.findChildViewById(rootView, id);
      if (imageUserHead == null) {
        break missingId;
      }

      id = R.id.ll_address;
      LinearLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.ll_del;
      LinearLayout delLayout = ViewBindings.findChildViewById(rootView, id);
      if (delLayout == null) {
        break missingId;
      }

      id = R.id.ll_distance_top1;
      LinearLayout distanceTop1Layout = ViewBindings.findChildViewById(rootView, id);
      if (distanceTop1Layout == null) {
        break missingId;
      }

      id = R.id.ll_duration_top1;
      LinearLayout durationTop1Layout = ViewBindings.findChildViewById(rootView, id);
      if (durationTop1Layout == null) {
        break missingId;
      }

      id = R.id.ll_sport_result;
      LinearLayout sportResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (sportResultLayout == null) {
        break missingId;
      }

      // From here the eight TextViews are fetched; as with the layouts, a view carrying the id but
      // of another class throws ClassCastException instead of the missing-view error.
      id = R.id.tv_address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.tv_km;
      TextView km = ViewBindings.findChildViewById(rootView, id);
      if (km == null) {
        break missingId;
      }

      id = R.id.tv_nick;
      TextView nick = ViewBindings.findChildViewById(rootView, id);
      if (nick == null) {
        break missingId;
      }

      id = R.id.tv_pace;
      TextView pace = ViewBindings.findChildViewById(rootView, id);
      if (pace == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Every local is non-null here, which matches the @NonNull contract of the constructor; a
      // root that is not a CardView fails on this cast.
      return new ItemMyTopicListBinding((CardView) rootView, imageUserHead, addressLayout,
          delLayout, distanceTop1Layout, durationTop1Layout, sportResultLayout, address, content,
          duration, km, nick, pace, time, title);
    }
    // Example: if every lookup through tv_km succeeds but tv_nick is absent, id equals
    // R.id.tv_nick, and getResourceName turns it into the package:id/tv_nick text appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
