// Stand-in for androidx.emoji's EmojiButton (androidx.emoji is not served): a plain Button that
// shows its text as set (PinActivity sets emoji code points as text), with no EmojiCompat
// processing, so no font download and no EmojiCompat initialisation is needed.
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class EmojiButton extends Button {
    public EmojiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
