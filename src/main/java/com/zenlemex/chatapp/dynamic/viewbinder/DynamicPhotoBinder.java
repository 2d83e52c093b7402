/*
 * Shows each selected photo string, which may be a local path or a URL, in a list row through
 * Glide, and reports taps on the photo and on its delete icon to the Listener. Each report carries
 * the type given at construction, so one listener can serve several binders, plus the row's
 * adapter position and the string itself. With a null listener, taps do nothing.
 */
package com.zenlemex.chatapp.dynamic.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chunlian.jiaoyou.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 发布页已选图片（本地路径或网址）：点击查看，右上角删除
 */
public class DynamicPhotoBinder extends ItemViewBinder<String, DynamicPhotoBinder.ViewHolder> {

    public interface Listener {
        void onPhotoClick(String type, int position, String photo);

        void onPhotoDelete(String type, int position, String photo);
    }

    private final String type;
    private final Listener listener;

    public DynamicPhotoBinder(String type, Listener listener) {
        this.type = type;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_dynamic_photo, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String photo) {
        // The same drawable is the placeholder while the image loads and the fallback when the
        // path or URL fails to load.
        Glide.with(holder.ivPhoto).load(photo).placeholder(R.drawable.dynamic_img_error).error(R.drawable.dynamic_img_error).into(holder.ivPhoto);
        holder.ivPhoto.setOnClickListener(v -> {
            // The position is read when the user taps, not when the row is bound, so it follows
            // rows that moved after earlier deletions.
            if (listener != null) listener.onPhotoClick(type, getPosition(holder), photo);
        });
        holder.ivDelete.setOnClickListener(v -> {
            if (listener != null) listener.onPhotoDelete(type, getPosition(holder), photo);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPhoto;
        final ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            ivDelete = itemView.findViewById(R.id.ivDelete);
        }
    }
}
