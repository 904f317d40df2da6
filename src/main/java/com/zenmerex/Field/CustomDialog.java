/*
 * Builds a full-screen translucent alert dialog from custom_dialog with a title, a main message,
 * optional sub and lower lines, and either one or two buttons. Each constructor only stores texts,
 * listeners and a button count. onCreate then inflates the layout, looks up the views in setLayout
 * and pushes the stored values into them, so the setters only work after setLayout has run. The
 * button count picks which button row stays visible, and the listeners passed in are attached to
 * the buttons of that row.
 */
package com.zenmerex.Field;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomDialog extends Dialog{
    private TextView t_OK,t_OK2;
    private TextView mContentView;
    private String mOK;
    private String mContent;

    private TextView mTitleView;
    private String mTitle;
    
    private TextView mSubTitle;
    private String mContent2;
    
    private TextView mLowTitle;
    private String mContent3;

    private LinearLayout Btn_Cancel, Btn_Ok, Btn_Ok2;
    LinearLayout l_Ment1,l_twobutton,l_onebutton,l_subTitle,l_lowTitle;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    private int mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A fresh LayoutParams replaces the window's attributes, dimming whatever lies behind the
        // dialog at 0.8 of full strength.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.custom_dialog);
        // setLayout has to come before the setters below, because they write into the views it
        // looks up; called earlier, they would hit null fields.
        setLayout();
        setTitle(mTitle);
        setContent(mContent);
        setContent2(mContent2);
        setContent3(mContent3);
        setOK(mOK);
        setClickListener(mLeftClickListener, mRightClickListener);
        // A non-empty sub line left-aligns the main message block, while a null or empty one hides
        // the sub line row. Below, a null or empty lower line likewise hides its row.
        if(mContent2 != null && mContent2.length()>0){
        	l_Ment1 = (LinearLayout) findViewById(R.id.l_Ment1);
        	l_Ment1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }else{
        	l_subTitle.setVisibility(View.GONE);
        }
        
        if(mContent3 != null && mContent3.length()>0){
        }else{
           	l_lowTitle.setVisibility(View.GONE);
        }
    }

    public CustomDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Title-only form: the content, the OK label and both extra lines stay null, so onCreate hides
     * the sub and lower rows and keeps a single button.
     */
    public CustomDialog(Context context, String title, View.OnClickListener singleListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mLeftClickListener=singleListener;
        this.mButton = 1 ;
    }

    /**
     * 클릭 리스너 2개 삽입
     */
    public CustomDialog(Context context, String title, String content, String ok, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mContent = content;
        // Empty strings for the extra lines make onCreate hide both of those rows.
        this.mContent2 = "";
        this.mContent3 = "";
        this.mOK = ok;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
        this.mButton = 2 ;
    }    
    
    public CustomDialog(Context context, String title, String content, String ok, View.OnClickListener leftListener, View.OnClickListener rightListener, String sub_title, String low_title) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mContent = content;
        this.mContent2 = sub_title;
        this.mContent3 = low_title;
        this.mOK = ok;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
        this.mButton = 2 ;
    }
    /**
     * 클릭 리스너 1개 삽입
     */
    public CustomDialog(Context context, String title, String content, String ok, View.OnClickListener leftListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mContent = content;
        this.mContent2 = "";
        this.mContent3 = "";
        this.mOK=ok;
        this.mLeftClickListener=leftListener;
        this.mButton = 1 ;
    }

    /**
     * 제목셋팅
     */
    private void setTitle(String title){
        mTitleView.setText(title);
    }

    /**
     * 텍스트내용셋팅
     */
    private void setContent(String content){
        mContentView.setText(content);
    }

    private void setContent2(String content){
        mSubTitle.setText(content);
    }

    private void setContent3(String content){
    	mLowTitle.setText(content);
    }
    
    /**
     * 확인버튼이름 및 버튼 배치 셋팅
     */
    private void setOK(String ok){
        // The same label goes to the single OK button and to the paired OK button, so it shows in
        // whichever row is kept.
        t_OK.setText(ok);
        t_OK2.setText(ok);
        
        // A count of 1 keeps the single-button row. Any other value, including 0 from the
        // context-only constructor, keeps the two-button row.
        if(mButton == 1){
        	l_twobutton.setVisibility(View.GONE);
        }else{
        	l_onebutton.setVisibility(View.GONE);
        }
        
    }

    /**
     * 클릭이벤트 셋팅
     */
    private void setClickListener(View.OnClickListener left, View.OnClickListener right){
        // With both listeners, left goes to cancel and right to OK in the two-button row. With
        // only left, it goes to the single OK button. When left is null, nothing is attached.
        if(left!=null && right!=null) {
            Btn_Cancel.setOnClickListener(left);
            Btn_Ok.setOnClickListener(right);
        } else if(left!=null && right==null) {
            Btn_Ok2.setOnClickListener(left);
        }
    }

    /**
     * 셋팅
     */
    private void setLayout(){
    	l_twobutton = (LinearLayout) findViewById(R.id.l_twobutton);
    	l_onebutton = (LinearLayout) findViewById(R.id.l_onebutton);
        mTitleView = (TextView) findViewById(R.id.t_Alert_Title);
        mContentView = (TextView) findViewById(R.id.t_Ment1);
        Btn_Cancel = (LinearLayout) findViewById(R.id.Btn_Cancel);
        Btn_Ok = (LinearLayout) findViewById(R.id.Btn_Ok);
        Btn_Ok2 = (LinearLayout) findViewById(R.id.Btn_Ok2);
        t_OK = (TextView) findViewById(R.id.t_OK);
        t_OK2 = (TextView) findViewById(R.id.t_OK2);
        l_subTitle = (LinearLayout) findViewById(R.id.l_subTitle);
        mSubTitle = (TextView) findViewById(R.id.mSubTitle);
        l_lowTitle =(LinearLayout) findViewById(R.id.l_lowTitle);
        mLowTitle = (TextView)  findViewById(R.id.mLowTitle);
    }


    /**
     * The back key does nothing here, so the dialog can only be closed from code, such as the
     * button listeners.
     */
    @Override
    public void onBackPressed() {
        // 뒤로 가기 버튼 무시
    }
}
