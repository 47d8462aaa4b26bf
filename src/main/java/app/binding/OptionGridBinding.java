/*
 * Holds typed references for an option grid: an action button, seven image views, seven
 * relative-layout cards and eight text views, one more text than cards or images. A subclass
 * constructor receives all twenty-three views and stores them in final fields. No inflate method
 * is declared, so looking up the views is left entirely to the subclass.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class OptionGridBinding extends ViewDataBinding {

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageFour;

  @NonNull
  public final ImageView imageFive;

  @NonNull
  public final ImageView imageSix;

  @NonNull
  public final ImageView imageSeven;

  @NonNull
  public final RelativeLayout cardOne;

  @NonNull
  public final RelativeLayout cardTwo;

  @NonNull
  public final RelativeLayout cardThree;

  @NonNull
  public final RelativeLayout cardFour;

  @NonNull
  public final RelativeLayout cardFive;

  @NonNull
  public final RelativeLayout cardSix;

  @NonNull
  public final RelativeLayout cardSeven;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textFour;

  @NonNull
  public final TextView textFive;

  @NonNull
  public final TextView textSix;

  @NonNull
  public final TextView textSeven;

  @NonNull
  public final TextView textEight;

  /**
   * Parameters are grouped by view type and numbered one through seven within each group, eight
   * for text; callers must keep this exact order, because same-typed neighbours such as imageOne
   * and imageTwo can be swapped without a compile error.
   */
  public OptionGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, ImageView imageOne, ImageView imageTwo, ImageView imageThree,
      ImageView imageFour, ImageView imageFive, ImageView imageSix, ImageView imageSeven,
      RelativeLayout cardOne, RelativeLayout cardTwo, RelativeLayout cardThree,
      RelativeLayout cardFour, RelativeLayout cardFive, RelativeLayout cardSix,
      RelativeLayout cardSeven, TextView textOne, TextView textTwo, TextView textThree,
      TextView textFour, TextView textFive, TextView textSix, TextView textSeven,
      TextView textEight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.imageFive = imageFive;
    this.imageSix = imageSix;
    this.imageSeven = imageSeven;
    this.cardOne = cardOne;
    this.cardTwo = cardTwo;
    this.cardThree = cardThree;
    this.cardFour = cardFour;
    this.cardFive = cardFive;
    this.cardSix = cardSix;
    this.cardSeven = cardSeven;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
    this.textSix = textSix;
    this.textSeven = textSeven;
    this.textEight = textEight;
  }
}
