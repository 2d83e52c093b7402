/*
 * Lays out the images of a post as a grid of up to nine cells. setImagesData chooses the rows and
 * columns, adds or removes ImageView children so their count matches the list, and then calls
 * layoutChildren. layoutChildren loads each image with Glide, places every child by hand and sets
 * this view's height through its LayoutParams. onLayout does nothing, so children are positioned
 * only when setImagesData runs. A click on a cell is passed to the registered
 * AdapterView.OnItemClickListener with the cell's index.
 */
package com.zenlemex.chatapp.dynamic.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chunlian.jiaoyou.R;
import com.gj.basemodule.utils.ScreenUtils;
import com.zenlemex.chatapp.dynamic.model.DynamicPicSource;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/**
 * 九宫格图片布局
 */

public class DynamicNineGridLayout extends ViewGroup {
    private AdapterView.OnItemClickListener itemClickListener;
    private List images;
    private int width;
    /**
     * Replaced in the constructor by 3dp in pixels, so 5 is never used unless setGap is called.
     */
    private int gap = 5;
    private int rowCount;
    private int columnCount;

    public DynamicNineGridLayout(Context context) {
        this(context, null);
    }


    public DynamicNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The usable width is the screen width minus 28dp; three cells and two gaps are fitted
        // into it.
        width = ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(28);
        gap = DensityUtil.dp2px(3);
    }

    /**
     * Left empty because layoutChildren already calls layout on each child; a normal layout pass
     * leaves them where setImagesData put them.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    //返回childNum的子view在行(row)与列(column)上的位置。
    private int[] positionOf(int childNum) {
        // Scans every cell of the current grid for the index, which gives row = childNum /
        // columnCount and column = childNum % columnCount. Example: columnCount 3 and childNum 4
        // give {1, 1}. An index outside the grid keeps the default {0, 0}, so with ten images the
        // tenth lands on the first cell.
        int[] position = new int[2];
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                if (columnCount * row + column == childNum) {
                    position[0] = row;
                    position[1] = column;
                }
            }
        }

        return position;
    }

    //计算格子
    private void computeGrid(int size) {
        // 1 to 3 images use one row with one column per image; 4 uses 2 by 2; 5 or 6 use 2 by 3; 7
        // or more use 3 by 3.
        if (size <= 3) {
            rowCount = 1;
            columnCount = size;
        } else if (size <= 6) {
            rowCount = 2;
            columnCount = 3;
            if (size == 4) {
                columnCount = 2;
            }
        } else {
            rowCount = 3;
            columnCount = 3;
        }
    }

    private ImageView createImageView() {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // layoutChildren later gives this view the listener that actually reports clicks,
        // replacing this one.
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return iv;
    }

    public int getGap() {
        return gap;
    }

    /**
     * 排版
     */
    private void layoutChildren() {
        final int size = images.size();

        // Cells are square. Example: width 1000px and gap 9px give (1000 - 18) / 3 = 327px per
        // side.
        int imageWidth = (width - gap * 2) / 3;
        int imageHeight = imageWidth;
        // A single image is shown as a larger fixed 192dp square instead of a third of the width.
        if (size == 1) {
            imageWidth = AppUtils.dpToPx(192);
            imageHeight = AppUtils.dpToPx(192);
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Height is the cell height times the row count plus the gaps between rows; two rows of
        // 327px with a 9px gap give 663px. getLayoutParams must already return params, so the view
        // needs to have been given them before setImagesData is called.
        layoutParams.height = imageHeight * rowCount + gap * (rowCount - 1);
        setLayoutParams(layoutParams);

        for (int i = 0; i < size; i++) {
            final ImageView childrenView = (ImageView) getChildAt(i);

            DynamicPicSource source = (DynamicPicSource) images.get(i);
            // Loads the thumbnail when one is present and falls back to the full image URL when
            // the thumbnail is empty.
            Glide.with(getContext())
                    .load(TextUtils.isEmpty(source.getThumbUrl()) ? source.getUrl() : source.getThumbUrl())
                    .apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(6)))
                            .placeholder(R.drawable.dynamic_img_error)
                            .error(R.drawable.dynamic_img_error))
                    .into(childrenView);

            int[] position = positionOf(i);
            final int left = (imageWidth + gap) * position[1];
            final int top = (imageHeight + gap) * position[0];

            // The loop index is copied into a final local so the click listener can report it; the
            // listener passes null for the parent and 0 for the id.
            final int index = i;

            childrenView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, childrenView, index, 0);
                    }
                }
            });

            // Width comes from imageWidth too, so a single image is placed as a 192dp square at
            // the top-left.
            childrenView.layout(left, top, left + imageWidth, top + imageHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setGap(int gap) {
        this.gap = gap;
    }


    /**
     * A null or empty list returns early, leaving the previous children and images in place.
     */
    public void setImagesData(List<? extends DynamicPicSource> lists) {
        if (lists == null || lists.isEmpty()) {
            return;
        }

        //按imageView的个数确定行/列
        computeGrid(lists.size());

        // On the first call there are no children yet, so one ImageView is added per image.
        if (this.images == null) {
            for (int i = 0; i < lists.size(); i++) {
                addView(createImageView(), generateDefaultLayoutParams());
            }
        } else {
            final int oldViewCount = this.images.size();//之前imageView个数
            final int newViewCount = lists.size();//当前imageView个数
            // On later calls existing children are reused: extras are removed from the end, or the
            // missing ones are added.
            if (oldViewCount > newViewCount) {
                removeViews(newViewCount, oldViewCount - newViewCount);
            } else if (oldViewCount < newViewCount) {
                for (int i = 0; i < newViewCount - oldViewCount; i++) {
                    addView(createImageView(), generateDefaultLayoutParams());
                }
            }
        }

        // The caller's list is stored as is; layoutChildren reads it and casts each element to
        // DynamicPicSource.
        this.images = lists;
        layoutChildren();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
