/*
 * A dialog with no title bar and a see-through window background that shows a spinning icon and a
 * fixed wait message. All setup happens in the constructor, so the dialog is fully built and
 * already animating before show() is called.
 */
package com.newland.edu.nbiot.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.newland.edu.nbiot.R;

public class LoadingDialog  extends Dialog {
    
public LoadingDialog (Context context,int themeResId){
    super(context, themeResId);
    // The no-title feature has to be requested before setContentView, because Android rejects
    // window feature requests once content has been added.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.dialog_load);
    
    this.getWindow().setBackgroundDrawable(
            new ColorDrawable(Color.TRANSPARENT));
    mImage = (ImageView) this.findViewById(R.id.progress_dialog_icon);
    Animation loadingAnimation = AnimationUtils.loadAnimation(
                    context, R.anim.loading_animation);
    // The animation starts here, when the dialog is built, not when it is shown.
    mImage.startAnimation(loadingAnimation);
    this.mTipTextView = (TextView) this.findViewById(R.id.progress_dialog_msg);
    mTipString="请稍等";
    mTipTextView.setText(mTipString);
    
    
    
}
    
    private ImageView mImage;
    private TextView mTipTextView;
    /**
     * Field initializers run before the constructor body, so this empty value is always replaced
     * by the message set in the constructor.
     */
    private String mTipString="";

}
