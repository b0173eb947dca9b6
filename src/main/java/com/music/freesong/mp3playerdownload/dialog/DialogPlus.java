/*
 * Wraps a platform Dialog around a Holder. The constructor wires header and footer clicks, holder
 * item clicks, key events, cancel and dismiss into nullable listener fields. The setters can fill
 * those fields at any time before the events happen. The holder's view is created once, in the
 * constructor, and every callback receives this DialogPlus rather than the platform dialog.
 */
package com.music.freesong.mp3playerdownload.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog showing a Holder's view with a header and a footer. Item clicks come through the
 * HolderAdapter, header and footer clicks go to the OnClickListener, and back (through the
 * holder's key listener) goes to the OnBackPressListener and then cancels the dialog.
 */
public class DialogPlus {

    private final Dialog dialog;
    private final Holder holder;
    private OnItemClickListener onItemClickListener;
    private OnClickListener onClickListener;
    private OnDismissListener onDismissListener;
    private OnCancelListener onCancelListener;
    private OnBackPressListener onBackPressListener;

    public DialogPlus(Context context, Holder holder, View header, View footer) {
        this.holder = holder;
        dialog = new Dialog(context);
        // One listener is shared by the header and the footer; callers tell them apart by the view
        // passed in.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are read at click time, so a setOnClickListener call made after
                // construction still takes effect.
                if (onClickListener != null) {
                    onClickListener.onClick(DialogPlus.this, v);
                }
            }
        };
        header.setOnClickListener(click);
        footer.setOnClickListener(click);
        holder.addHeader(header);
        holder.addFooter(footer);
        // Only a HolderAdapter holder reports item clicks; with any other holder the item listener
        // is never called.
        if (holder instanceof HolderAdapter) {
            ((HolderAdapter) holder).setOnItemClickListener(new OnHolderListener() {
                @Override
                public void onItemClick(Object item, View view, int position) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(DialogPlus.this, item, view, position);
                    }
                }
            });
        }
        // The holder's view is inflated after the header and footer have been handed to it.
        dialog.setContentView(holder.getView(LayoutInflater.from(context), null));
        holder.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of back is handled; the press and every other key return false
                // and pass on.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                if (onBackPressListener != null) {
                    onBackPressListener.onBackPressed(DialogPlus.this);
                }
                // Cancelling rather than dismissing runs the cancel listener and then the dismiss
                // listener, since a cancelled Dialog is also dismissed.
                dialog.cancel();
                // Returning true consumes the release, so it is not handled a second time.
                return true;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel(DialogPlus.this);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(DialogPlus.this);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
    }

    public void setOnBackPressListener(OnBackPressListener listener) {
        onBackPressListener = listener;
    }

    /** Shows the dialog and focuses the holder's view, so that back reaches its key listener. */
    public void show() {
        dialog.show();
        View view = holder.getInflatedView();
        // Without touch-mode focusability, requestFocus fails while the device is in touch mode.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public void dismiss() {
        // Dismissing directly runs only the dismiss listener, not the cancel one.
        dialog.dismiss();
    }
}
