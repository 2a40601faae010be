/*
 * Builds a dialog from one fixed layout with a title bar, a content area for a message or a
 * caller's view, and a bottom bar of up to three buttons. The static create methods construct the
 * dialog, show or hide each part depending on which arguments are null, keep it in the static
 * instance field and return it. Each button click goes to onClick, which forwards it to the
 * listener stored for that button along with index 0, 1 or 2. contentLayout is static, so it
 * points at the content area of the most recently constructed dialog.
 */
package app.word.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;

public class GenericDialog extends Dialog implements View.OnClickListener {

    public LinearLayout rootLayout;

    public LinearLayout titleLayout;
    public TextView titleText;

    /**
     * Reassigned by findViews on every construction; create reads it right after constructing, so
     * it addresses the dialog just built, while any later construction redirects it for all
     * dialogs.
     */
    public static LinearLayout contentLayout;
    public TextView messageText;

    public LinearLayout bottomLayout;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;

    public View leftDivider;
    public View rightDivider;

    /**
     * Stored only when the matching setter gets both text and a listener; onClick calls it with
     * this dialog and the button's index.
     */
    public OnClickListener positiveListener;
    public OnClickListener negativeListener;
    public OnClickListener neutralListener;

    /**
     * Holds the most recently created dialog.
     */
    public static GenericDialog instance;

    /**
     * Defaults to cancelable by back press and by outside touch, and create then overrides both
     * with its own arguments; findViews has to run before setListeners, which uses the buttons it
     * finds.
     */
    public GenericDialog(Context context) {
        super(context, R.style.Base_Theme_AppCompat_Dialog);
        setContentView(R.layout.common_dialog_generic);
        findViews();
        setListeners();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    // 三选项
    public static GenericDialog create(Context context, CharSequence title, CharSequence message, View content,
                                       CharSequence button1, OnClickListener button1Listener,
                                       CharSequence button2, OnClickListener button2Listener,
                                       CharSequence button3, OnClickListener button3Listener,
                                       Boolean ifCancel, Boolean ifCancelOnTouch) {
        // A null title hides the title bar; when message is null nothing here touches the content
        // area unless content is given, so the area keeps its layout default visibility.
        instance = new GenericDialog(context);
        instance.setTitle(title);
        if (message != null) {
            contentLayout.setVisibility(View.VISIBLE);
            instance.setMessage(message);
        }
        // Removes every existing child of the content area before adding the caller's view, so the
        // view replaces whatever the layout held there.
        if (content != null) {
            if (contentLayout.getChildCount() > 0)
                contentLayout.removeAllViews();
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.addView(content);
        }
        // hasAnyButton also shows or hides the bottom bar; when it returns false no setter runs
        // and the buttons keep their layout defaults inside the hidden bar.
        if (instance.hasAnyButton(button1, button1Listener, button2, button2Listener, button3, button3Listener)) {
            instance.setPositiveButton(button1, button1Listener);
            instance.setNegativeButton(button2, button2Listener);
            instance.setNeutralButton(button3, button3Listener);
        }

        // Both flags are Boolean and unboxed here, so passing null throws NullPointerException.
        instance.setCancelable(ifCancel);
        instance.setCanceledOnTouchOutside(ifCancelOnTouch);
        return instance;
    }

    // 两选项
    public static GenericDialog createTwoButton(Context context, CharSequence title, CharSequence message, View content,
                                                CharSequence button1, OnClickListener button1Listener,
                                                CharSequence button2, OnClickListener button2Listener, Boolean ifCancel,
                                                Boolean ifCancelOnTouch) {
        // The second button goes into the neutral slot and the negative slot gets nulls, which
        // hides it. Example: createTwoButton(ctx, title, msg, null, "OK", ok, "Cancel", cancel,
        // false, false) shows OK and Cancel, and tapping Cancel calls cancel.onClick(dialog, 2).
        return create(context, title, message, content, button1, button1Listener, null, null, button2, button2Listener, ifCancel, ifCancelOnTouch);
    }

    // 两选项，可取消
    public static GenericDialog createCancelable(Context context, CharSequence title, CharSequence message, View content,
                                                 CharSequence button1, OnClickListener button1Listener,
                                                 CharSequence button2, OnClickListener button2Listener) {
        // Same button placement as createTwoButton, with back press and outside touch both
        // cancelling the dialog.
        return create(context, title, message, content, button1, button1Listener, null, null, button2, button2Listener, true, true);
    }

    public final void findViews() {
        rootLayout = findViewById(R.id.dialog_generic_layout_root);
        titleLayout = findViewById(R.id.dialog_generic_layout_title);
        titleText = findViewById(R.id.dialog_generic_htv_title);
        contentLayout = findViewById(R.id.dialog_generic_layout_content);
        messageText = findViewById(R.id.dialog_generic_htv_message);
        bottomLayout = findViewById(R.id.dialog_generic_layout_bottom);
        positiveButton = findViewById(R.id.dialog_generic_btn_button1);
        negativeButton = findViewById(R.id.dialog_generic_btn_button2);
        neutralButton = findViewById(R.id.dialog_generic_btn_button3);
        leftDivider = findViewById(R.id.left_dividing_line);
        rightDivider = findViewById(R.id.right_dividing_line);
        // The root layout is forced visible whatever its layout default is.
        rootLayout.setVisibility(View.VISIBLE);
    }

    public final void setListeners() {
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        neutralButton.setOnClickListener(this);
    }

    // 标题为空时隐藏标题栏
    @Override
    public void setTitle(CharSequence title) {
        if (title != null) {
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    public void setMessage(CharSequence message) {
        if (message != null) {
            contentLayout.setVisibility(View.VISIBLE);
            messageText.setText(message);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        // Text and listener must both be non-null; otherwise the button is hidden and any earlier
        // listener stays stored, though a hidden button receives no clicks.
        if (text != null && listener != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
            this.positiveListener = listener;
        } else {
            positiveButton.setVisibility(View.GONE);
        }
    }

    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        if (text != null && listener != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            // Shows the divider beside the second button; no method here hides a divider again.
            leftDivider.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(text);
            this.negativeListener = listener;
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }

    public void setNeutralButton(CharSequence text, OnClickListener listener) {
        if (text != null && listener != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            // The right divider appears only together with the third button.
            rightDivider.setVisibility(View.VISIBLE);
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setText(text);
            this.neutralListener = listener;
        } else {
            neutralButton.setVisibility(View.GONE);
        }
    }

    // 根据所传按钮名字和按钮监听判断是否需要按钮，同时控制底部布局的显示
    public boolean hasAnyButton(CharSequence button1, OnClickListener button1Listener,
                                CharSequence button2, OnClickListener button2Listener,
                                CharSequence button3, OnClickListener button3Listener) {
        // A button counts only when both its text and its listener are non-null, the same test the
        // setters use. Example: text only for button1 plus a full pair for button3 returns true
        // and shows the bar.
        if ((button1 != null && button1Listener != null)
                || (button2 != null && button2Listener != null)
                || (button3 != null && button3Listener != null)) {
            bottomLayout.setVisibility(View.VISIBLE);
            return true;
        }

        bottomLayout.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Passes 0, 1 or 2 as the which argument rather than DialogInterface.BUTTON_POSITIVE and
        // its sibling constants. It never dismisses the dialog itself, so listeners must call
        // dismiss when they want it closed.
        if (id == R.id.dialog_generic_btn_button1) {
            if (positiveListener != null)
                positiveListener.onClick(this, 0);
        } else if (id == R.id.dialog_generic_btn_button2) {
            if (negativeListener != null)
                negativeListener.onClick(this, 1);
        } else if (id == R.id.dialog_generic_btn_button3) {
            if (neutralListener != null)
                neutralListener.onClick(this, 2);
        }
    }
}
