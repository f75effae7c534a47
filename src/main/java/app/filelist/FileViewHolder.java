package app.filelist;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.model.BookSummary;

/**
 * Holds one row's views. bind fills them from a BookSummary, or blanks the text and bars when the
 * summary is null.
 */
public final class FileViewHolder {

    public TextView title;
    public RatingBar firstRatingBar;
    public RatingBar secondRatingBar;
    public TextView firstLanguage;
    public TextView secondLanguage;
    public TextView countText;

    public ImageView image;

    public final Bitmap[] images;
    public final String countFormat;

    public FileViewHolder(Bitmap[] images, String countFormat)
    {
        this.images = images;
        this.countFormat = countFormat;
    }

    public final void bind(BookSummary itemData, int imageDataIndex)
    {
        if (itemData == null) {
            firstLanguage.setText("");
            secondLanguage.setText("");
            countText.setText("");
            firstRatingBar.setRating(0.0f);
            secondRatingBar.setRating(0.0f);
        }
        else {
            firstLanguage.setText(itemData.languageNames[0]);
            secondLanguage.setText(itemData.languageNames[1]);

            String countLine = countFormat;

            countLine = countLine.replace("{0}", "" + itemData.wordCount);
            countLine = countLine.replace("{1}", itemData.comment);

            countText.setText(countLine);

            if (itemData.wordCount <= 0) {
                firstRatingBar.setRating(0.0f);
                secondRatingBar.setRating(0.0f);
            }
            else {
                // Flagged share times the bar's max and step: 3 flagged of 4 with max 5 and step 1
                // gives 0.75*5*1 = 3.75. The wordCount <= 0 check above prevents a division by zero.
                float firstRating = (((float) itemData.flaggedCounts[0] / (float) itemData.wordCount) * firstRatingBar.getMax()) * firstRatingBar.getStepSize();
                firstRatingBar.setRating(firstRating);

                float secondRating = (((float) itemData.flaggedCounts[1] / (float) itemData.wordCount) * secondRatingBar.getMax()) * secondRatingBar.getStepSize();
                secondRatingBar.setRating(secondRating);
            }
        }

        // The image is set even for null data, so imageDataIndex must always be within images.
        image.setImageBitmap(images[imageDataIndex]);
    }
}
