package app.filelist;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.model.QuizState;

/**
 * Holds one row's views. bind fills them from a QuizState, or blanks the text and bars when the
 * state is null.
 */
public final class WordViewHolder {

    public TextView title;
    public RatingBar correctBar;
    public RatingBar wrongBar;
    public TextView firstTranslation;
    public TextView secondTranslation;
    public TextView countText;

    public ImageView image;

    public final Bitmap[] images;
    public final String countFormat;

    public WordViewHolder(Bitmap[] images, String format2)
    {
        this.images = images;
        this.countFormat = format2;
    }

    public final void bind(QuizState itemData, int imageDataIndex)
    {
        if (itemData == null) {
            firstTranslation.setText("");
            secondTranslation.setText("");
            countText.setText("");
            correctBar.setRating(0.0f);
            wrongBar.setRating(0.0f);
        }
        else {
            firstTranslation.setText(itemData.alternatives[0]);
            secondTranslation.setText(itemData.alternatives[1]);

            String countText2 = countFormat;

            countText2 = countText2.replace("{0}", "" + itemData.selected);
            countText2 = countText2.replace("{1}", itemData.text);

            countText.setText(countText2);

            if (itemData.selected <= 0) {
                correctBar.setRating(0.0f);
                wrongBar.setRating(0.0f);
            }
            else {
                // Hit share times the bar's max and step: 3 hits of 4 with max 5 and step 1 gives
                // 0.75*5*1 = 3.75. The selected <= 0 check above prevents a division by zero.
                float correctRating = (((float) itemData.hitCounts[0] / (float) itemData.selected) * correctBar.getMax()) * correctBar.getStepSize();
                correctBar.setRating(correctRating);

                float wrongRating = (((float) itemData.hitCounts[1] / (float) itemData.selected) * wrongBar.getMax()) * wrongBar.getStepSize();
                wrongBar.setRating(wrongRating);
            }
        }

        // The image is set even for null data, so imageDataIndex must always be within images.
        image.setImageBitmap(images[imageDataIndex]);
    }
}
