/*
 * Feeds a ViewPager with one page per entry in the host ReadBookActivity's sentenceXMLs list,
 * showing each sentence's image and its display text. instantiateItem inflates a page and tags its
 * image views with the position. resetView then reads that tag to load the image file, fill and
 * wire the text views, and choose the full-width or half-width layout from bScreenH.
 * isViewFromObject re-runs resetView whenever the pager passes a view other than the last one
 * seen, and resetData clears that memory and refreshes the pages after a layout switch.
 */
package com.nordaza.code.activity.newread.widget;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.newread.ReadBookActivity;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.kutingshuo.base.BaseApplication;

public class ReadBookImgAdapter extends PagerAdapter {
    /**
     * Static, so it is shared by every adapter instance. It holds the position whose text dialog
     * may stay visible when its page is rebound; -1 matches no page.
     */
    public static int showTage = -1;
    private boolean bScreenH = true;
    private ReadBookActivity mContext = null;
    /**
     * The last view resetView was run for; clearing it makes the next isViewFromObject call
     * re-bind its view.
     */
    private View viewFromObjectb = null;
    private RelativeLayout.LayoutParams layoutParamsV = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    private RelativeLayout.LayoutParams layoutParamsH = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Touch bookkeeping for the page text: the last touch point, the distance dragged since
     * ACTION_DOWN, and the press start time.
     */
    private float DownX = 0.0f;
    private float DownY = 0.0f;
    private float moveX = 0.0f;
    private float moveY = 0.0f;
    private long currentMS = 0L;


    public ReadBookImgAdapter(ReadBookActivity _context) {
        mContext = _context;
    }

    public ReadBookImgAdapter(ReadBookActivity _context, boolean _b) {
        mContext = _context;
        bScreenH = _b;
    }

    /**
     * Switches layout mode and forces every page to be re-bound, since the cleared viewFromObjectb
     * makes the next isViewFromObject call run resetView again.
     */
    public void resetData(boolean _b) {
        bScreenH = _b;
        viewFromObjectb = null;
        notifyDataSetChanged();
    }

    /**
     * When bScreenH is false each page takes half the pager width, so two sentences sit side by
     * side.
     */
    @Override
    public float getPageWidth(int position) {
        return bScreenH ? super.getPageWidth(position) : 0.5f;
    }

    @Override
    public int getCount() {
        return CheckUtil.isEmpty(mContext.sentenceXMLs) ? 0
                : mContext.sentenceXMLs.size();
    }

    /**
     * Besides the identity check the pager needs, this re-binds a page as a side effect each time
     * a different view is passed in, so pages pick up bScreenH changes without being
     * re-instantiated.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        if (CheckUtil.isEmpty(viewFromObjectb)
                || ((!CheckUtil.isEmpty(view)) && (viewFromObjectb != view))) {
            viewFromObjectb = view;
            resetView(view);
        }
        return view == object;
    }

    /**
     * 背景色的设置，暂时没用到
     *
     * @param galleryPhotoView
     * @param path
     */
    private void setBackgroundPaletteColor(final ImageView galleryPhotoView,
                                           String path) {
    }

    /**
     * Shows the image view for the current mode and hides the other one. The position is read from
     * the tag set in instantiateItem, so a page with no image URL has no tag and is left unbound.
     */
    private void resetView(final View galleryItemView) {
        galleryItemView.findViewById(bScreenH ? R.id.iv_show_image_p
                : R.id.ll_show_image_h).setVisibility(View.VISIBLE);
        galleryItemView.findViewById(bScreenH ? R.id.ll_show_image_h
                : R.id.iv_show_image_p).setVisibility(View.GONE);

        final ImageView galleryPhotoView = (ImageView) galleryItemView
                .findViewById(bScreenH ? R.id.iv_show_image_p
                        : R.id.iv_show_image_h);
        if (galleryPhotoView.getTag() != null) {
            final int position = (int) galleryPhotoView.getTag();
            galleryPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            galleryPhotoView.setAdjustViewBounds(true);
            if (position >= 0) {
                // The image is read from a local file path built from the app's file home, the
                // book directory and the sentence's img_url.
                galleryPhotoView.setImageURI(Uri.parse(BaseApplication.getInstance().getFileHomePath() + ReadBookActivity.PATH_DIR + getSentence(position).img_url));
                if (!CheckUtil.isEmpty(getSentence(position).getDisplay())) {
                    ((TextView) galleryItemView.findViewById(R.id.readbook_pagetext)).setText(getLintText(getSentence(position).getDisplay()));
                    ((TextView) galleryItemView.findViewById(R.id.readbook_pagedialogtext)).setText(getLintText(getSentence(position).getDisplay()));
                    ((TextView) galleryItemView.findViewById(R.id.readbook_pagetext)).setMovementMethod(ScrollingMovementMethod.getInstance());
                    ((TextView) galleryItemView.findViewById(R.id.readbook_pagedialogtext)).setMovementMethod(ScrollingMovementMethod.getInstance());
                } else {
                    galleryItemView.findViewById(R.id.readbook_pagetext).setVisibility(View.GONE);
                }
                // A rebound page keeps its open dialog only if it is the page last recorded in
                // showTage.
                if (showTage != position)
                    galleryItemView.findViewById(R.id.readbook_pagedialog).setVisibility(View.GONE);
                if (bScreenH) {
                    galleryItemView.findViewById(R.id.readbook_pagetextly).setVisibility(View.VISIBLE);
                } else {
                    // In half-width mode even positions normally show the left image and odd
                    // positions the right one. With an odd page count and the activity's page item
                    // within the last two pages, the final pair swaps sides. Example: with 7
                    // sentences, (7-1)%2 is 0, so when the page item is 5 or more, position 6
                    // shows the right image and position 5 the left one.
                    if (position >= (getCount() - 2) && (getCount() - 1) % 2 == 0 && mContext.getPageItem() >= (getCount() - 2)) {
                        galleryItemView.findViewById(R.id.iv_show_image_right)
                                .setVisibility((position % 2 == 0) ? View.VISIBLE : View.GONE);
                        galleryItemView.findViewById(R.id.iv_show_image_left)
                                .setVisibility((position % 2 == 0) ? View.GONE : View.VISIBLE);
                    } else {
                        galleryItemView.findViewById(R.id.iv_show_image_left)
                                .setVisibility((position % 2 == 0) ? View.VISIBLE : View.GONE);
                        galleryItemView.findViewById(R.id.iv_show_image_right)
                                .setVisibility((position % 2 == 0) ? View.GONE : View.VISIBLE);
                    }
                    galleryItemView.findViewById(R.id.readbook_pagetextly).setVisibility(View.GONE);
                }
                ((TextView) galleryItemView.findViewById(R.id.readbook_pagetext)).setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // A false return lets the TextView keep its scrolling and click handling,
                        // while a true return on ACTION_UP consumes the release so no click fires.
                        switch (event.getAction()) {

                            case MotionEvent.ACTION_DOWN:
                                DownX = event.getX();
                                DownY = event.getY();
                                moveX = 0;
                                moveY = 0;
                                currentMS = System.currentTimeMillis();

                                // Records this page as the dialog owner on every press, before it
                                // is known whether the gesture becomes a click.
                                showTage = position;

                                break;
                            case MotionEvent.ACTION_MOVE:
                                // The absolute distance of each move step is summed, so
                                // back-and-forth dragging still counts toward the threshold.
                                moveX += Math.abs(event.getX() - DownX);
                                moveY += Math.abs(event.getY() - DownY);

                                DownX = event.getX();
                                DownY = event.getY();

                                break;

                            case MotionEvent.ACTION_UP:

                                // a long drag is treated as scrolling, not as a click
                                if ((System.currentTimeMillis() - currentMS) > 200) {
                                    // Example: a 300 ms press that dragged 25 units vertically
                                    // returns true, so no dialog opens; a 150 ms tap always falls
                                    // through and opens it.
                                    if (moveX > 20 || moveY > 20) {
                                        return true;
                                    }
                                }

                                break;
                        }

                        return false;
                    }
                });

                ((TextView) galleryItemView.findViewById(R.id.readbook_pagetext)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        galleryItemView.findViewById(R.id.readbook_pagedialog).setVisibility(View.VISIBLE);
                        galleryItemView.findViewById(R.id.readbook_pagedialog).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                v.setVisibility(View.GONE);
                            }
                        });
                        galleryItemView.findViewById(R.id.readbook_pagedialogclose).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Keeps this page as the recorded owner after closing, so a rebind
                                // does not hide another page's dialog.
                                showTage = position;
                                galleryItemView.findViewById(R.id.readbook_pagedialog).setVisibility(View.GONE);
                            }
                        });
                    }
                });
                Log.d("galleryItemViewgalleryItemView.requestLayout" + "galleryItemViewgalleryItemView.requestLayout");
            }
        }
    }

    /**
     * 自动换行
     *
     * @param test
     * @return
     */
    public static String getLintText(String test) {
        // Puts a line break after sentence-ending punctuation that is followed by a space,
        // optionally with a closing quote, and adds a break before and after the whole text. After
        // a period the space is dropped, but after ';', '!' and '?' it is kept before the break.
        // Example: "Hi. Yes! Ok" becomes "\nHi.\nYes! \nOk\n". Empty input is returned unchanged.
        if (!CheckUtil.isEmpty(test)) {
            test = "\n" + test.replaceAll("\\. ", "\\.\n");
            test = test.replaceAll("\\.\" ", "\\.\"\n");
            test = test.replaceAll("\\.\' ", "\\.\'\n");

            test = test.replaceAll("; ", "; \n");
            test = test.replaceAll(";\" ", ";\" \n");
            test = test.replaceAll(";\' ", ";\' \n");

            test = test.replaceAll("! ", "! \n");
            test = test.replaceAll("!\" ", "!\" \n");
            test = test.replaceAll("!\' ", "!\' \n");

            // The character class matches a literal question mark, which would otherwise be a
            // regex quantifier.
            test = test.replaceAll("[?] ", "? \n");
            test = test.replaceAll("[?]\" ", "?\" \n");
            test = test.replaceAll("[?]\' ", "?\' \n");
            test = test + "\n";
        }
        Log.d(test);
        return test;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View galleryItemView = View.inflate(mContext,
                R.layout.study_newreadbook_viewpage, null);
        // Pages whose sentence has no img_url are added without tags or binding, so resetView
        // leaves them untouched.
        if (!CheckUtil.isEmpty(getSentence(position).img_url)) {
            final ImageView galleryPhotoView = (ImageView) galleryItemView
                    .findViewById(bScreenH ? R.id.iv_show_image_p
                            : R.id.iv_show_image_h);
            // Both image views are tagged so that resetView finds the position whichever mode is
            // active after a later resetData.
            galleryPhotoView.setTag(position);
            galleryItemView.findViewById(bScreenH ? R.id.iv_show_image_h
                    : R.id.iv_show_image_p).setTag(position);
            resetView(galleryItemView);
        }
        container.addView(galleryItemView);
        return galleryItemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Reads straight from the activity's list, so the position must be below getCount().
     */
    public SentenceXML getSentence(int pos) {
        return mContext.sentenceXMLs.get(pos);
    }

}
