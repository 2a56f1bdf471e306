/*
 * Inflates the card-payment layout straight into this RelativeLayout, then looks up its card
 * number field, password field and pay button by resource name. The lookups work only because the
 * inflate call has already attached the children.
 */
package com.ty.sdk.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ty.sdk.ui.ResourceHelper;

public class CardLayout extends RelativeLayout {
    private EditText cardNumberInput;
    private EditText passwordInput;
    private Button payButton;

    /**
     * Used when the view is inflated from XML; passes a zero default style to the full
     * constructor.
     */
    public CardLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public CardLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceHelper.getLayout("pay_card"), this);

        cardNumberInput = (EditText) findViewById(ResourceHelper.getId("edit_number"));
        passwordInput = (EditText) findViewById(ResourceHelper.getId("edit_password"));
        payButton = (Button) findViewById(ResourceHelper.getId("btn_pay"));
    }
}
