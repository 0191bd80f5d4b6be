/*
 * Shows a list of FileItem entries in a RecyclerView, filling each row's icon, name, details text
 * and selection overlay from the item and its File. Row taps, long taps and the row's more button
 * are passed to a FileItemClickListener. A long tap switches the adapter into selection mode. In
 * that mode taps flip the tapped item's selected flag and redraw that row instead of reaching the
 * listener, and the more button does nothing.
 */
package com.teltenor.zipunzip.filePicker.ui;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teltenor.zipunzip.R;

import java.io.File;
import java.util.List;

import files.FileIcons;
import files.FileIcons.FileIcon;
import picker.FileItemClickListener;
import utils.FileUtils;
import views.ViewUtils;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
    /**
     * The constructor stores the caller's list as given, so selection changes are made on the same
     * FileItem objects the caller holds.
     */
    private final List<FileItem> items;
    /**
     * Set to true by a long tap; onItemClick and the more button both check it.
     */
    boolean selectionMode = false;
    /**
     * Null until the first onCreateViewHolder call; bindFileView uses it for Glide and
     * vibrateDevice uses it for the vibrator service.
     */
    Context context;
    /**
     * Must be set before rows are created, because each holder keeps the listener it was given in
     * onCreateViewHolder rather than reading this field later.
     */
    FileItemClickListener itemListener;

    static List<FileItem> getItems(FileAdapter fileAdapter){
        return fileAdapter.items;
    }

    /**
     * Runs from onViewRecycled: calls the base recycle hook, then passes the name view to
     * ViewUtils.applyDelay with 2000.
     */
    public void recycleHolder(@NonNull FileViewHolder holder) {
        super.onViewRecycled(holder);
        ViewUtils.applyDelay(2000, holder.nameView);

    }

    public void setItemListener(FileItemClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(FileAdapter.FileViewHolder holder, int position) {
        bindFileView(holder, position);
    }

    @Override
    public void onViewRecycled(@NonNull FileViewHolder holder) {
        recycleHolder(holder);
    }

    public File getFileAt(int position) {
        return items.get(position).file;
    }

    public FileItem getItem(int position) {
        return items.get(position);
    }

    public void bindFileView(FileViewHolder holder, int position){
        FileItem currentFile = items.get(position);
        File file = currentFile.getFile();

        // The overlay follows the item's selected flag, so the rebind triggered in onItemClick
        // shows or hides it.
        if(currentFile.selected){
            holder.selectionOverlay.setVisibility(View.VISIBLE);
        }else {
            holder.selectionOverlay.setVisibility(View.GONE);
        }

        FileIcon icon = FileIcons.getIcon(file);

        // for this icon type, load a preview of the file itself
        if (icon.getIconRes() == R.drawable.ic_filetype_image) {
            // Glide loads the image file itself as the icon; every other type gets the fixed
            // drawable from FileIcons.
            Glide.with(context).load(file).into(holder.iconView);
        } else{
            holder.iconView.setImageResource(icon.getIconRes());
        }
        // Shows the type label, four spaces, then the file's last-modified time formatted by
        // FileUtils.formatDate.
        holder.detailsView.setText(icon.getLabel() + "    " + FileUtils.formatDate(currentFile.file.lastModified()));
        holder.nameView.setText(file.getName());
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView, detailsView;
        private final ImageView moreButton;
        private final LinearLayout selectionOverlay;

        FileViewHolder(View itemView, FileItemClickListener listener) {
            super(itemView);
            // The lambdas use the listener passed to this constructor, not the adapter's current
            // itemListener.
            itemView.setOnClickListener(view -> onItemClick(listener, view));
            itemView.setOnLongClickListener(view -> onItemLongClick(listener, view));
            iconView = itemView.findViewById(R.id.file_icon);
            nameView = itemView.findViewById(R.id.file_name);
            detailsView = itemView.findViewById(R.id.file_details);
            moreButton = itemView.findViewById(R.id.file_more_info);
            selectionOverlay = itemView.findViewById(R.id.selection_overlay);
            moreButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  if(selectionMode){
                                                      return;
                                                  }
                                                  listener.onItemMenu(view, getAdapterPosition());
                                              }
                                          });

        }
        public void onItemClick(FileItemClickListener listener, View view){
            int pos = getAdapterPosition();
            if (selectionMode) {
                // Flips only this item's flag; notifyItemChanged rebinds just this row so its
                // overlay updates.
                items.get(pos).selected = !items.get(pos).selected;
                FileAdapter.this.notifyItemChanged(pos);
            } else {
                listener.onItemClick(view, pos);
            }
        }
        public boolean onItemLongClick(FileItemClickListener listener, View view){
            // In selection mode a long tap does nothing; returning false leaves the event
            // unconsumed.
            if (selectionMode) {
                return false;
            }

            // Order: a 100 ms vibration, then the listener gets the position, then selection mode
            // starts.
            vibrateDevice();
            listener.onItemLongClick(view, getAdapterPosition());
            selectionMode = true;

            return false;
        }
    }

    public FileAdapter(List<FileItem> items) {
        this.items = items;
    }

    void vibrateDevice(){
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Uses VibrationEffect on API 26 and newer; older devices get the plain millisecond call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            v.vibrate(100);
        }
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored here because this is the first place the adapter is given a context.
        context = parent.getContext();
        return new FileViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_file, parent, false), itemListener);
    }



}
