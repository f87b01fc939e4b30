/*
 * Splits the text of a MultiAutoCompleteTextView into entries separated by the first character of
 * token. findTokenStart scans back from the cursor to just after the previous separator, and
 * findTokenEnd scans forward to the next one. terminateToken appends a separator to a chosen
 * completion, copying any spans onto the new text.
 */
package gob.agc.clases;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public class CustomTokenizer implements MultiAutoCompleteTextView.Tokenizer
{
	public static String token = "•" ;
	
	@Override
	public int findTokenStart(CharSequence text, int cursor) {
		
		int start = cursor ;
		
		// Walks left until the character before start is a separator or the text begins; e.g.
		// "ab•cd" with cursor 5 stops at 3, so the current token is "cd".
		while(start > 0 && text.charAt(start-1) != token.charAt(0))
		{
			start-- ;
		}
		while(start < cursor && text.charAt(start) == token.charAt(0))
		{
			start++ ;
		}
		
		return start ;
	}

	@Override
	public int findTokenEnd(CharSequence text, int cursor) {
		int end = cursor ;
		int len = text.length ();
		
		while(end < len)
		{
			if(text.charAt (end) == token.charAt(0))
			{
				return end ;
			}
			else
			{
				end++ ;
			}
		}
		return end ;
	}

	@Override
	public CharSequence terminateToken(CharSequence text) {
		int i = text.length();

		while(i > 0 && text.charAt(i - 1) == token.charAt(0)) {
			i-- ;
		}

		if (i > 0 && text.charAt(i - 1) == token.charAt(0)) {
			return text;
		} else {
			if (text instanceof Spanned ) {
				SpannableString sp = new SpannableString (text + token) ;
				TextUtils.copySpansFrom((Spanned)text, 0, text.length(), Object.class, sp, 0);
				return sp ;
			}
			else {
				return text + token ;
			}
		}
	}
}
