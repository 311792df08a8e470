/*
 * An EditText for typing letters that hides the cursor, asks the keyboard for plain text without
 * suggestions, and routes delete presses to a callback. onCreateInputConnection wraps the
 * keyboard's connection in GZInputConnection, which watches key events for DEL and calls the
 * registered callback instead of forwarding that event.
 */
package net.calrovex.android.views.quiz.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class GZDictationAlphabetEditText extends EditText {
	GZInputAlphabetEditTextCallback callback = null;
	
	public GZDictationAlphabetEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		// The visible-password variation together with no-suggestions keeps the keyboard from
		// offering predictions or autocorrect.
		int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		setInputType(inputType);
		
		// カーソルは非表示
		setCursorVisible(false);
		// フォーカスを可能にする
		setFocusable(true);
	}
	
	public void setCallback(final GZInputAlphabetEditTextCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {
		return new GZInputConnection(this, super.onCreateInputConnection(outAttrs), true);
	}

	/**
	 * Accepts a chunk only when every character is printable ASCII (space through tilde);
	 * otherwise the whole chunk becomes "". For example "ab" passes, while "aé" is dropped
	 * entirely.
	 */
	public static class AlphabetFilter implements InputFilter {
		@Override
		public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
			String s = source.toString();
			//半角の印字可能なASCII文字のみ許可する
			if (s.matches("^[\\x20-\\x7E]+$")) {
				return source;
			} else {
				return "";
			}
		}
	}

	public interface GZInputAlphabetEditTextCallback {
		void delete(GZDictationAlphabetEditText editText);
	}

	static class GZInputConnection extends InputConnectionWrapper {
		final GZDictationAlphabetEditText editText;

	    public GZInputConnection(final GZDictationAlphabetEditText textView, 
	                           final InputConnection target, final boolean mutable) {
	        super(target, mutable);
	        editText = textView;
	    }

	    @Override
	    public boolean sendKeyEvent(final KeyEvent event) {
	        // Special handling DEL key
	    	boolean result = true;
	        // Only the key-up of DEL is intercepted, and the key-down still reaches the wrapped
	        // connection. The up event is not forwarded, and false is returned whether or not a
	        // callback is set.
	        if (event.getAction() == KeyEvent.ACTION_UP 
	                && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
	            if (editText.callback != null) {
	            	editText.callback.delete(editText);
	            }
	            result = false;
	        } else {
	        	result = super.sendKeyEvent(event);
	        }
	        return result;
	    }
	}
}
