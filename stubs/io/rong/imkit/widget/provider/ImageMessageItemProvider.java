// Stand-in for the Rong IM kit's ImageMessageItemProvider (io.rong.imkit.widget.provider): shows
// an image message as its picture (the thumbnail if there is one).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        ImageView view = new ImageView(context);
        int max = (int) (120 * context.getResources().getDisplayMetrics().density);
        view.setAdjustViewBounds(true);
        view.setMaxWidth(max);
        view.setMaxHeight(max);
        return view;
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        Uri uri = content.getThumUri() != null ? content.getThumUri() : content.getLocalUri();
        ((ImageView) v).setImageURI(uri);
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[图片]");
    }

    /**
     * A click does nothing in this stub; the Rong kit's image provider opens the picture in its
     * full-screen viewer.
     */
    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
    }
}
