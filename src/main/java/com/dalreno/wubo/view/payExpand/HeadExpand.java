/*
 * A header view that shows the default pay type and, when tapped, opens or closes an
 * ExpandableLayout holding the rows of an attached PayComponent. The constructor reads styled
 * attributes, then init inflates the layout and applies them. setComponent links both objects, so
 * the component's notifyChange calls requestLayout here. onMeasure then rebuilds the container
 * rows from component.views. onSizeChanged syncs the CheckBox with isExpand and reports it to the
 * OnToggleListener.
 */
package com.dalreno.wubo.view.payExpand;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.view.ExpandableLayout;

public class HeadExpand extends FrameLayout implements View.OnClickListener {
    Context context;
    public View headView;
    private LayoutInflater inflater;
    private ImageView icon;
    private CheckBox plus;
    private TextView tv_title;//切换开关的描述
    private String title;//描述文字
    private boolean hide_switchicon;//是否隐藏切换开关的图标
    private boolean hide_defaultpayicon;//是否隐藏默认支付图标
    private boolean isExpand = false;//组件状态是否展开
    public ExpandableLayout expandableLayout;
    public LinearLayout container;
    private PayComponent component;
    private boolean allow_expand = true;
    private RelativeLayout rl_default_pay;
    private int default_color;
    // 展开收起监听
    private OnToggleListener onToggleListener;

    public HeadExpand(Context context) {
        this(context, null);
    }

    public HeadExpand(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadExpand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Only attributes actually set are visited by the index loop, so unset ones keep their
        // field defaults: allow_expand true, the hide flags false, title null and default_color 0.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HeadExpand, defStyleAttr, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.HeadExpand_allow_expand:
                    allow_expand = a.getBoolean(attr, true);//默认可以展开、关闭
                    break;
                case R.styleable.HeadExpand_hide_defaultpayicon:
                    hide_defaultpayicon = a.getBoolean(attr, false);
                    break;
                case R.styleable.HeadExpand_hide_switchicon:
                    hide_switchicon = a.getBoolean(attr, false);
                    break;
                case R.styleable.HeadExpand_title:
                    title = a.getString(attr);
                    break;
                case R.styleable.HeadExpand_default_color:
                    // The fallback has zero alpha, so the header background is transparent when
                    // the attribute has no usable color.
                    default_color = a.getColor(attr, 0x00FFFFFF);
                    break;
                default:
                    break;
            }
        }
        // Recycle only after every attribute has been copied out, because the TypedArray must not
        // be read afterwards.
        a.recycle();

        // init must run after the attribute loop, since it applies title, the hide flags,
        // allow_expand and default_color.
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(context);

        // Inflating with a null root discards the layout's root layout_ attributes; the view is
        // attached by addView at the end of init.
        headView = inflater.inflate(R.layout.modle_defult_paytype, null);

        icon = (ImageView) headView.findViewById(R.id.iv_pay);
        plus = (CheckBox) headView.findViewById(R.id.plus);
        tv_title = (TextView) headView.findViewById(R.id.tv_title);

        expandableLayout = (ExpandableLayout) headView.findViewById(R.id.expandableLayout);
        container = (LinearLayout) headView.findViewById(R.id.container);

        rl_default_pay = (RelativeLayout) headView.findViewById(R.id.rl_default_pay);
        rl_default_pay.setOnClickListener(this);

        if (TextUtils.isEmpty(title)) {
            tv_title.setText("默认支付方式:");
        } else {
            tv_title.setText(title);
        }

        if (hide_switchicon) {
            plus.setVisibility(INVISIBLE);
        }

        if (hide_defaultpayicon) {
            icon.setVisibility(INVISIBLE);
        }

        // When expanding is not allowed, the panel is opened once here and isExpand is set true;
        // onClick then never toggles it, so the rows stay visible.
        if (!allow_expand) {
            expandableLayout.expand(false);
            isExpand = true;
        }

        rl_default_pay.setBackgroundColor(default_color);

        addView(headView);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The checkbox and the listener are updated here, not in onClick, so they follow isExpand
        // only when the view's size changes.
        if (isExpand) {
            plus.setChecked(true);
        } else {
            plus.setChecked(false);
        }
        if (onToggleListener != null) {
            onToggleListener.onToggle(isExpand);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are rebuilt on every measure pass; when the component is empty, the container keeps
        // whatever rows it last had.
        if (component != null && !component.isEmpty())
            createItem();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void createItem() {
        // Clearing first means each PayItemView is added once; adding a view that still has a
        // parent throws IllegalStateException.
        container.removeAllViews();
        for (PayItemView view : component.views) {
            container.addView(view);
        }
    }

    /**
     * The link back lets PayComponent call setIconRes and requestLayout on this header; a null
     * component throws here.
     */
    public void setComponent(PayComponent component) {
        this.component = component;
        this.component.setHeadExpand(this);
    }

    public void setIconRes(int res) {
        // PayComponent passes -1 when no row is selected, which leaves the current icon unchanged.
        if (res >= 0)
            icon.setImageResource(res);
    }


    @Override
    public void onClick(View view) {
        // Taps do nothing with no component or no rows, or when allow_expand is false; isExpand
        // flips in step with the layout's toggle.
        if (component != null && !component.isEmpty()) {
            if (component!=null && allow_expand) {
                expandableLayout.toggle();
                isExpand = !isExpand;
            }
        }
    }


    public boolean isExpand() {
        return isExpand;
    }

    public interface OnToggleListener {
        void onToggle(boolean isExpand);
    }

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        this.onToggleListener = onToggleListener;
    }
}
