/*
 * A menu row with an icon, a label, a number text, a divider and a tip dot, inflated from
 * view_mine_item into itself. initItem fills the first three; hideLine and the tip-point methods
 * toggle the two markers.
 */
package com.dravinix.up.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinix.up.R;

public class MineItemVIew extends RelativeLayout {
    ImageView mMineIvIcon;
    TextView mMineTvText;
    TextView mMineTvNumber;
    RelativeLayout mMineRlItem;
    private ImageView mMineIvLine;
    ImageView mMineIvTipPoint;

    private Context mContext;

    public MineItemVIew(Context context) {
        this(context, null);
    }

    public MineItemVIew(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MineItemVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_mine_item, this);
        initUI(view);
        // Stored after initUI, but initItem is the only reader, so it is always set by the time it
        // is used.
        mContext = context;
    }

    private void initUI(View view) {
        mMineIvIcon = (ImageView) view.findViewById(R.id.mine_iv_icon);
        mMineTvText = (TextView) view.findViewById(R.id.mine_tv_text);
        mMineTvNumber = (TextView) view.findViewById(R.id.mine_tv_number);
        mMineRlItem = (RelativeLayout) view.findViewById(R.id.mine_rl_item);
        mMineIvLine = (ImageView) view.findViewById(R.id.mine_iv_line);
        mMineIvTipPoint = (ImageView) view.findViewById(R.id.mine_iv_tip_point);
    }

    /**
     * icon is a drawable resource decoded to a bitmap by BitmapFactory, and id is a string
     * resource for the label. The number is plain text.
     */
    public void initItem(int icon, int id, String number) {
        // decodeResource returns null for resources it cannot decode as a bitmap, and
        // setImageBitmap(null) then leaves the icon empty.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), icon);
        mMineIvIcon.setImageBitmap(bitmap);
        mMineTvText.setText(id);
        mMineTvNumber.setText(number);
    }

    public void hideLine() {
        mMineIvLine.setVisibility(GONE);
    }

    /**
     * The tip dot can be hidden and shown again any number of times.
     */
    public void hideTipPoint(){mMineIvTipPoint.setVisibility(GONE);}

    public void showTipPoint(){mMineIvTipPoint.setVisibility(VISIBLE);}
}
