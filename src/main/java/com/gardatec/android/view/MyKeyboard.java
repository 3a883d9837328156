/*
 * On-screen keyboard that types into a bound EditText and shows the pressed key in a separate
 * preview view. The constructor inflates the key layout, collects 31 buttons in a fixed order and
 * registers four 31-entry caption arrays (lower case, upper case, symbols, more symbols); slot i
 * of the active array labels button i. layoutIndex picks the active array, and refreshKeys
 * rewrites the captions after every change. onTouch shows and positions the preview on press. On
 * release it either appends the caption or runs the slot's action: delete, shift, mode switch,
 * nothing, or hide.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shoumeng_demo.R;
import com.gardatec.android.dialog.ScreenConfig;

import java.util.ArrayList;
import java.util.List;

public class MyKeyboard extends LinearLayout implements View.OnTouchListener {

    //output
	private EditText editor;
    /**
     * Preview view for the pressed key; it is null until setTitleView is called, and each use
     * checks for null first.
     */
    private TextView titleView;
    
    /**
     * Button from the latest press; positionTitle uses its width to centre the preview, so it must
     * be set before positioning.
     */
    private Button lastPressed;
    
    /**
     * All four arrays share the same slot order. Slot 19 is shift on the letter layouts and more
     * on the symbol layouts, and slots 27-30 are del, mode, keyboard and done. For these control
     * slots the text here is a tag matched by refreshKeys and onTouch rather than a typed
     * character.
     */
    private String lowerKeys[] = { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "shift", "z", "x", "c", "v", "b", "n", "m", "del", "mode", "keyboard", "done" };
    private String upperKeys[] = { "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "shift", "Z", "X", "C", "V", "B", "N", "M", "del", "mode", "keyboard", "done" };
    private String symbolKeys[] = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "@", "#", "%", "&", "*", "-", "+", "(", ")", "more", ".", ",", "?", "!", "\"", "'", ":", "del", "mode", "keyboard", "done" };
    private String extraSymbolKeys[] = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "~", "`", "|", "{", "}", "^", "_", "[", "]", "more", "=", ";", "/", "\\", "<", ">", "$", "del", "mode", "keyboard", "done" };
    
    /**
     * 0 is lower case, 1 upper case, 2 symbols and 3 more symbols; this is an index into layouts.
     */
    private int layoutIndex = 0;
    
    /**
     * Buttons are kept in slot order, so keyButtons.get(i) shows keys[i] of the active array.
     */
    private List keyButtons = new ArrayList();
    private List layouts = new ArrayList();

    private Context context;
    
    public MyKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wepay_fragment_mobile, this);

        // The lookup order fixes the slot order, from button0 at slot 0 ('q' in lower case) to
        // button30 at slot 30 ('done'). The id cases in onTouch depend on this mapping.
        Button button0 = (Button) findViewById(R.string.wepay_content_agreement_bank);
        Button button1 = (Button) findViewById(R.string.wepay_mobile_info_tip);
        Button button2 = (Button) findViewById(R.string.wepay_error_net_unconnect);
        Button button3 = (Button) findViewById(R.string.wepay_common_loading);
        Button button4 = (Button) findViewById(R.string.wepay_agreement);
        Button button5 = (Button) findViewById(R.string.wepay_yuan);
        Button button6 = (Button) findViewById(R.string.wepay_bank_tip);
        Button button7 = (Button) findViewById(R.string.wepay_select_bankcard);
        Button button8 = (Button) findViewById(R.string.wepay_switch_checkcode_sms);
        Button button9 = (Button) findViewById(R.string.wepay_switch_checkcode_paypwd);
        Button button10 = (Button) findViewById(R.string.wepay_birthday_title_hint);
        Button button11 = (Button) findViewById(R.string.wepay_pay_amount_title_hint);
        Button button12 = (Button) findViewById(R.string.wepay_birthday_hint);
        Button button13 = (Button) findViewById(R.string.wepay_sure);
        Button button14 = (Button) findViewById(R.string.wepay_cancel);
        Button button15 = (Button) findViewById(R.string.wepay_set_paypwd);
        Button button16 = (Button) findViewById(R.string.wepay_finish);
        Button button17 = (Button) findViewById(R.string.wepay_back);
        Button button18 = (Button) findViewById(R.string.wepay_mobile);
        Button button19 = (Button) findViewById(R.string.wepay_paypwd);
        Button button20 = (Button) findViewById(R.string.wepay_paypwd_success);
        Button button21 = (Button) findViewById(R.string.wepay_result_back);
        Button button22 = (Button) findViewById(R.string.wepay_result_repay);
        Button button23 = (Button) findViewById(R.string.wepay_setpaypwd_tip);
        Button button24 = (Button) findViewById(R.string.wepay_setpaypwd_confirm);
        Button button25 = (Button) findViewById(R.string.wepay_setpaypwd_error);
        Button button26 = (Button) findViewById(R.string.wepay_verify_merchantsign_error);
        Button button27 = (Button) findViewById(R.string.wepay_verify_mobile_error);
        Button button28 = (Button) findViewById(R.string.wepay_verify_merchantnum_error);
        Button button29 = (Button) findViewById(R.string.wepay_verify_tradenum_error);
        Button button30 = (Button) findViewById(R.string.wepay_verify_tradename_error);
        
        // All keys share this one listener; onTouch tells them apart by view id.
        button0.setOnTouchListener(this);
        button1.setOnTouchListener(this);
        button2.setOnTouchListener(this);
        button3.setOnTouchListener(this);
        button4.setOnTouchListener(this);
        button5.setOnTouchListener(this);
        button6.setOnTouchListener(this);
        button7.setOnTouchListener(this);
        button8.setOnTouchListener(this);
        button9.setOnTouchListener(this);
        button10.setOnTouchListener(this);
        button11.setOnTouchListener(this);
        button12.setOnTouchListener(this);
        button13.setOnTouchListener(this);
        button14.setOnTouchListener(this);
        button15.setOnTouchListener(this);
        button16.setOnTouchListener(this);
        button17.setOnTouchListener(this);
        button18.setOnTouchListener(this);
        button19.setOnTouchListener(this);
        button20.setOnTouchListener(this);
        button21.setOnTouchListener(this);
        button22.setOnTouchListener(this);
        button23.setOnTouchListener(this);
        button24.setOnTouchListener(this);
        button25.setOnTouchListener(this);
        button26.setOnTouchListener(this);
        button27.setOnTouchListener(this);
        button28.setOnTouchListener(this);
        button29.setOnTouchListener(this);
        button30.setOnTouchListener(this);
        
        keyButtons.add(button0);
        keyButtons.add(button1);
        keyButtons.add(button2);
        keyButtons.add(button3);
        keyButtons.add(button4);
        keyButtons.add(button5);
        keyButtons.add(button6);
        keyButtons.add(button7);
        keyButtons.add(button8);
        keyButtons.add(button9);
        keyButtons.add(button10);
        keyButtons.add(button11);
        keyButtons.add(button12);
        keyButtons.add(button13);
        keyButtons.add(button14);
        keyButtons.add(button15);
        keyButtons.add(button16);
        keyButtons.add(button17);
        keyButtons.add(button18);
        keyButtons.add(button19);
        keyButtons.add(button20);
        keyButtons.add(button21);
        keyButtons.add(button22);
        keyButtons.add(button23);
        keyButtons.add(button24);
        keyButtons.add(button25);
        keyButtons.add(button26);
        keyButtons.add(button27);
        keyButtons.add(button28);
        keyButtons.add(button29);
        keyButtons.add(button30);
        
        layouts.add(lowerKeys);
        layouts.add(upperKeys);
        layouts.add(symbolKeys);
        layouts.add(extraSymbolKeys);
        
        // The keyboard starts on the lower-case layout because layoutIndex is 0.
        refreshKeys();
    }
    
    /**
     * Refresh the text caption of the keys.
     */
    private void refreshKeys() {
        // Walks the active array by slot; the del, keyboard and done keys keep whatever caption
        // the inflated layout gave them.
        String keys[] = (String[]) this.layouts.get(this.layoutIndex);

        for (int i = 0; i < keys.length; i++) {
            if ("del".equals(keys[i])) {
                continue; // Do nothing
            }

            if ("mode".equals(keys[i])) {
                // The mode key shows "abc" on the two symbol layouts to return to letters, and
                // ".?123" on the letter layouts.
                if (this.layoutIndex > 1) {
                    ((Button) keyButtons.get(i)).setText("abc");
                }else {
                	((Button) keyButtons.get(i)).setText(".?123");
				}
                continue;
            }

            if ("done".equals(keys[i]) || "keyboard".equals(keys[i])) {
                continue; // Do nothing
            }

            // On the letter layouts slot 19 is shift and has no caption; its background shows
            // whether upper case (index 1) is on.
            if ("shift".equals(keys[i])) {
                ((Button) keyButtons.get(i)).setText("");
                if (this.layoutIndex == 1) {
                    ((Button) keyButtons.get(i)).setBackgroundResource(R.drawable.wepay_normal_key_hl);;
                } else {
                    ((Button) keyButtons.get(i)).setBackgroundResource(R.drawable.wepay_operate_btn_bg_pressed);
                }
                continue;
            }

            // On the symbol layouts slot 19 is more; its background shows whether the first symbol
            // page (index 2) is active.
            if ("more".equals(keys[i])) {
                ((Button) keyButtons.get(i)).setText("更多");
                if (this.layoutIndex == 2) {
                    ((Button) keyButtons.get(i)).setBackgroundResource(R.drawable.wepay_kuang_bg);
                } else {
                    ((Button) keyButtons.get(i)).setBackgroundResource(R.drawable.wepay_icon_warning);
                }
                continue;
            }
            
            ((Button) keyButtons.get(i)).setText(keys[i]);
        }
    }

	/**
	 * Places the preview above a point given in the keyboard's own coordinates. It converts to
	 * screen coordinates on the assumption that the keyboard sits at the bottom of the screen.
	 */
	private void positionTitle(float fromX, float fromY){
		
		if (null != titleView) {
            
        	// A missing screen size defaults to 320 by 480, and the default is written back into
        	// the shared ScreenConfig fields.
        	if (ScreenConfig.screenWidth == 0) {
        		ScreenConfig.screenWidth = 320;
        	}
        	
        	if (ScreenConfig.screenHeight == 0) {
        		ScreenConfig.screenHeight = 480;
        	}

        	// Centres the preview over the key: with fromX 100, a preview width of 60 and a key
        	// width of 30, left is 100 - 15 = 85. The width difference is halved in integer
        	// arithmetic before it is subtracted.
        	float left = fromX - (titleView.getWidth() - lastPressed.getWidth()) / 2;
            // Clamped so the preview stays between 0 and screenWidth minus its own width.
            if (left < 0) {
            	left = 0;
            }
            if (left > ScreenConfig.screenWidth - titleView.getWidth()) {
            	left = ScreenConfig.screenWidth - titleView.getWidth();
            }  
            
            //place the tip above the given point, assuming the keyboard sits at the bottom of the screen
            int top = (int) (fromY - titleView.getHeight() - 11 + (ScreenConfig.screenHeight - this.getHeight()));
            // With screenHeight 480, a keyboard height of 200, a preview height of 40 and fromY 3,
            // top is 3 - 40 - 11 + 280 = 232.
            titleView.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (int)left, top));
            
        }
    }

	/**
     * Set the editor to bind to the keyboard. 
     *  
     * @param editText
     */
    public final void setEditor(EditText editText) {
        // Characters and deletions go to this editor, so it must be set before any key other than
        // shift, mode, keyboard or done is released.
        this.editor = editText;
    }

    /**
     * Set the title view to bind to the keyboard. 
     *  
     * @param titleView
     */
    public final void setTitleView(TextView titleView) {
        // titleView must not be null, because it is used at once.
        this.titleView = titleView;
        this.titleView.setBackgroundResource(R.drawable.wepay_kuang_title_bar_bg);
        this.titleView.setVisibility(VISIBLE);
        // Parks the preview at -300,-300, so it is visible but off screen until a key is pressed;
        // the view is positioned through AbsoluteLayout params.
        this.titleView.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, -300, -300));
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returns false for every event, so the button still gets its normal press handling.
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
        	
        	// Saved before positionTitle is called, because that method reads the button's width.
        	lastPressed = (Button) v;
        	
        	// The preview's y depends on the key's row. The cases below handle slots 10-18, then
        	// slots 0-9, then 19, then 27, then 20-26; slots 28-30 get no preview.
        	switch (v.getId()) {
			case R.string.wepay_birthday_title_hint:
			case R.string.wepay_pay_amount_title_hint:
			case R.string.wepay_birthday_hint:			
			case R.string.wepay_sure:
			case R.string.wepay_cancel:
			case R.string.wepay_set_paypwd:
			case R.string.wepay_finish:
			case R.string.wepay_back:	
			case R.string.wepay_mobile:					
				/*show the pressed key in the title view*/
				if (null != titleView) {
					titleView.setVisibility(VISIBLE);
					titleView.setText(lastPressed.getText());
					titleView.setBackgroundResource(R.drawable.wepay_kuang_title_bar_bg);
				}
				// Second-row keys: y is one key height plus 8.
				positionTitle(v.getLeft() + 1, v.getHeight() + 8);
				break;
			case R.string.wepay_mobile_info_tip:
			case R.string.wepay_error_net_unconnect:	
			case R.string.wepay_common_loading:				
			case R.string.wepay_agreement:
			case R.string.wepay_yuan:
			case R.string.wepay_bank_tip:
			case R.string.wepay_select_bankcard:
			case R.string.wepay_switch_checkcode_sms:
			case R.string.wepay_switch_checkcode_paypwd:
			case R.string.wepay_content_agreement_bank:
				/*show the pressed key in the title view*/
				if (null != titleView) {
					titleView.setVisibility(VISIBLE);
					titleView.setText(lastPressed.getText());
					titleView.setBackgroundResource(R.drawable.wepay_kuang_title_bar_bg);
				}
				
				// First-row keys: y is a fixed 3.
				positionTitle(v.getLeft() + 1, 3);				
				break;
			case R.string.wepay_paypwd:
				/*show the pressed key in the title view*/
				if (null != titleView) {
					titleView.setVisibility(VISIBLE);
					titleView.setText(lastPressed.getText());
					
					// The shift/more key gets a different preview background on the symbol layouts
					// than on the letter layouts.
					if (this.layoutIndex > 1) {
						titleView.setBackgroundResource(R.drawable.wepay_kuang_title_bar_bg);
					}else {
						titleView.setBackgroundResource(R.drawable.wepay_message_bg);
					}
				}				
				
				positionTitle(v.getLeft() + 1, v.getHeight() * 2 + 13);
				break;
			case R.string.wepay_verify_mobile_error:
				/*show the pressed key in the title view*/
				if (null != titleView) {
					titleView.setVisibility(VISIBLE);
					titleView.setText(lastPressed.getText());
					// The delete key uses its own preview background.
					titleView.setBackgroundResource(R.drawable.wepay_icon_card);
				}
				
				positionTitle(v.getLeft() + 1, v.getHeight() * 2 + 13);
				break;
			case R.string.wepay_paypwd_success:
			case R.string.wepay_result_back:
			case R.string.wepay_result_repay:
			case R.string.wepay_setpaypwd_tip:
			case R.string.wepay_setpaypwd_confirm:
			case R.string.wepay_setpaypwd_error:
			case R.string.wepay_verify_merchantsign_error:	
				/*show the pressed key in the title view*/
				if (null != titleView) {
					titleView.setVisibility(VISIBLE);
					titleView.setText(lastPressed.getText());
					titleView.setBackgroundResource(R.drawable.wepay_kuang_title_bar_bg);
				}
				
				// Third-row letters use two key heights plus 13, like the shift and delete keys.
				positionTitle(v.getLeft() + 1, v.getHeight() * 2 + 13);
				break;
			// Mode, keyboard and done fall through with no preview, though lastPressed is still
			// updated.
			case R.string.wepay_verify_merchantnum_error:
			case R.string.wepay_verify_tradenum_error:
			case R.string.wepay_verify_tradename_error:				
			}
        }
            break;
        case MotionEvent.ACTION_UP: {        	       	
        	
			// Every release hides the preview.
			if (null != titleView) {
				titleView.setVisibility(GONE);
			}
            switch (v.getId()) {
            // Delete removes the last character and moves the cursor to the new end; an empty
            // editor is left unchanged.
            case R.string.wepay_verify_mobile_error:
                Editable text = editor.getText();
                
                if (text.length() > 0) {
                    editor.setText(text.subSequence(0, text.length() - 1));
                    editor.setSelection(text.length() - 1);
                } 
                break;
            case R.string.wepay_verify_tradename_error:
                /*hide keyboard*/
            	this.setVisibility(View.GONE);
                break;
            case R.string.wepay_paypwd:
            	// Shift/more toggles within a pair, 0↔1 by 1 - index and 2↔3 by 5 - index, so
            	// letters stay letters and symbols stay symbols.
            	if (this.layoutIndex > 1) {
                    this.layoutIndex = 5 - this.layoutIndex;
                } else {
                    this.layoutIndex = 1 - this.layoutIndex;
                }
                refreshKeys();
                break;
            case R.string.wepay_verify_tradenum_error:
                // Do nothing
                break;
            // Mode jumps between the letter and symbol families and always lands on 0 or 2, which
            // clears shift and the extra symbol page.
            case R.string.wepay_verify_merchantnum_error:
                 if (this.layoutIndex > 1) {
                 	this.layoutIndex = 0;
                 } else {
                     this.layoutIndex = 2;
                 }
                 refreshKeys();
                 break;
            default:
            	// Every other key appends its current caption, so the active layout decides which
            	// character is typed.
            	editor.append(((Button) v).getText());
                break;
            }
        }
            break;
        }
        
		return false;
	}
}
