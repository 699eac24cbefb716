/*
 * Holds the views of the item_ticket_layout layout. inflate builds the view tree from that layout
 * and passes its root to bind, which finds the generate_ticket_id image and the ticket_id field
 * beneath it and stores them with the root. Callers reach the two views through the public final
 * fields and the containing LinearLayout through getRoot.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularEditText;

public final class ItemTicketLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView generateTicketId;

  @NonNull
  public final GranularEditText ticketId;

  private ItemTicketLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView generateTicketId, @NonNull GranularEditText ticketId) {
    this.rootView = rootView;
    this.generateTicketId = generateTicketId;
    this.ticketId = ticketId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTicketLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTicketLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here. The explicit addView below does the
    // attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ticket_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTicketLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.generate_ticket_id;
      ImageView generateTicketId = ViewBindings.findChildViewById(rootView, id);
      if (generateTicketId == null) {
        break missingId;
      }

      id = R.id.ticket_id;
      GranularEditText ticketId = ViewBindings.findChildViewById(rootView, id);
      if (ticketId == null) {
        break missingId;
      }

      return new ItemTicketLayoutBinding((LinearLayout) rootView, generateTicketId, ticketId);
    }
    // Reached only by a break, with id holding the lookup that failed. For example, id is the
    // ticket_id ID when the image was found but the field was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
