/*
 * Fills two edit fields with the same small HTML snippet rendered through Html.fromHtml, so the
 * bold, underline and italic tags show as styled text rather than as tags; the header back button
 * only closes the screen.
 */
package com.nordaza.code.activity.homework;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.util.CheckUtil;

public class EditTextActivity extends BaseActivity{

    private EditText edittext_test = null;
    private EditText edittext_test1 = null;
    
    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edittext_activity);
        edittext_test = (EditText)findViewById(R.id.edittext_test);
        edittext_test1 = (EditText)findViewById(R.id.edittext_test1);
        String string1 = "<p> <b> TE</b> <u> UU</u> <i> III </i></p>";
        // Html.fromHtml turns the tags into style spans, and EditText keeps those spans while the
        // text is edited.
        edittext_test.setText(Html.fromHtml(string1));
        
        String string = "<p> <b> TE</b> <u> UU</u> <i> III </i></p>";
        edittext_test1.setText(Html.fromHtml(string));
    }
    @Override
    public boolean shareMide() {
        if(!CheckUtil.isEmpty(shareInfo)){}
        return false;
    }
 
    

}
