/*
 * Wraps one inflated item_pb_event_layout layout and exposes its download icon, main image, time
 * text and type icon as final fields. Control runs from inflate, which creates the tree and
 * optionally adds it to a parent, to bind, which looks up the four children in a fixed order. bind
 * calls the private constructor only after every child was found; otherwise it throws with the
 * name of the first absent ID.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class ItemPbEventLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView eventDownloadIv;

    @NonNull
    public final ImageView eventIv;

    @NonNull
    public final TextView eventTimeTv;

    @NonNull
    public final ImageView eventTypeIv;

    private ItemPbEventLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView eventDownloadIv, @NonNull ImageView eventIv,
            @NonNull TextView eventTimeTv, @NonNull ImageView eventTypeIv) {
        this.rootView = rootView;
        this.eventDownloadIv = eventDownloadIv;
        this.eventIv = eventIv;
        this.eventTimeTv = eventTimeTv;
        this.eventTypeIv = eventTypeIv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPbEventLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root gets no container-derived layout params and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPbEventLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view the layout's own root instead
        // of parent, which bind relies on for its cast.
        View root = inflater.inflate(R.layout.item_pb_event_layout, parent, false);
        // Attaching is a separate step, and it dereferences parent, so parent must be non-null
        // whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPbEventLayoutBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so on break it holds the ID of the first view not
        // found. The order here is download, image, time, type: if eventIv and eventTypeIv are
        // both absent, the message names eventIv.
        missingId: {
            id = R.id.eventDownloadIv;
            ImageView eventDownloadIv = ViewBindings.findChildViewById(rootView, id);
            if (eventDownloadIv == null) {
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

            id = R.id.eventTypeIv;
            ImageView eventTypeIv = ViewBindings.findChildViewById(rootView, id);
            if (eventTypeIv == null) {
                break missingId;
            }

            // Reached only when all four views exist; the cast requires the top element of the
            // layout to be a ConstraintLayout.
            return new ItemPbEventLayoutBinding((ConstraintLayout) rootView, eventDownloadIv,
                    eventIv, eventTimeTv, eventTypeIv);
        }
        // getResourceName gives the readable package:type/name of the absent ID for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
