/*
 * Wraps one inflated item_pb_linear_event_layout layout, holding its download icon, a nested
 * RecyclerView, the main image, and time and type texts. inflate produces the tree and may add it
 * to a parent, then bind finds the five children by ID in a fixed order. bind builds the instance
 * through the private constructor only when all five were found. If any child is absent, bind
 * throws and names the first absent ID.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class ItemPbLinearEventLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView eventDownloadIv;

    /**
     * A nested list inside the item; bind locates it but configures neither adapter nor layout
     * manager.
     */
    @NonNull
    public final RecyclerView eventFaceRv;

    @NonNull
    public final ImageView eventIv;

    @NonNull
    public final TextView eventTimeTv;

    @NonNull
    public final TextView eventTypeTv;

    private ItemPbLinearEventLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView eventDownloadIv, @NonNull RecyclerView eventFaceRv,
            @NonNull ImageView eventIv, @NonNull TextView eventTimeTv,
            @NonNull TextView eventTypeTv) {
        this.rootView = rootView;
        this.eventDownloadIv = eventDownloadIv;
        this.eventFaceRv = eventFaceRv;
        this.eventIv = eventIv;
        this.eventTimeTv = eventTimeTv;
        this.eventTypeTv = eventTypeTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPbLinearEventLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so no container layout params are applied and the view comes back
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPbLinearEventLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even with a parent, because attaching would make inflate return
        // parent, not the layout root that bind casts.
        View root = inflater.inflate(R.layout.item_pb_linear_event_layout, parent, false);
        // When attachToParent is true, parent must not be null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPbLinearEventLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each ID is stored in id before its lookup, so a break carries the first missing view's
        // ID out of the block. The lookup order fixes which one is reported: with eventFaceRv and
        // eventTypeTv both absent, the message names eventFaceRv.
        missingId: {
            id = R.id.eventDownloadIv;
            ImageView eventDownloadIv = ViewBindings.findChildViewById(rootView, id);
            if (eventDownloadIv == null) {
                break missingId;
            }

            id = R.id.eventFaceRv;
            RecyclerView eventFaceRv = ViewBindings.findChildViewById(rootView, id);
            if (eventFaceRv == null) {
                break missingId;
            }

            id = R.id.eventIv;
            ImageView eventIv = ViewBindings.findChildViewById(rootView, id);
            if (eventIv == null) {
                break missingId;
            }

            id = R.id.eventTimeTv;
            TextView eventTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (eventTimeTv == null) {
                break missingId;
            }

            id = R.id.eventTypeTv;
            TextView eventTypeTv = ViewBindings.findChildViewById(rootView, id);
            if (eventTypeTv == null) {
                break missingId;
            }

            // Only reached once all five lookups succeeded; the cast needs a ConstraintLayout as
            // the layout's top element.
            return new ItemPbLinearEventLayoutBinding((ConstraintLayout) rootView, eventDownloadIv,
                    eventFaceRv, eventIv, eventTimeTv, eventTypeTv);
        }
        // Turns the integer ID into its resource name so the exception identifies the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
