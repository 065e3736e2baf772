package jp.ralrerel.yushat1;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * The text field of the name dialog. Characters outside the BMP (surrogates, which is where
 * most emoji live) and other symbols are dropped as they are typed or set: "名前", U+1F600, "X"
 * becomes "名前X".
 */
class NoEmojiEditText extends EditText {
    public NoEmojiEditText( Context context ) {
        super( context );
        setFilters( new InputFilter[] { new EmojiFilter() } );
    }

    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter( CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend ) {
            StringBuilder kept = new StringBuilder();
            boolean dropped = false;
            for ( int i = start; i < end; i++ ) {
                char c = source.charAt( i );
                int type = Character.getType( c );
                if ( type == Character.SURROGATE || type == Character.OTHER_SYMBOL ) {
                    dropped = true;
                } else {
                    kept.append( c );
                }
            }
            // null keeps the input as it is.
            return dropped ? kept.toString() : null;
        }
    }
}
