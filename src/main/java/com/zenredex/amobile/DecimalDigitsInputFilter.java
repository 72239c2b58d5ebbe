/*
 * Restricts an Android text field to a decimal number with bounded digit counts. Each edit is
 * applied to a copy of the current text and kept only if the result still matches the pattern.
 */
package com.zenredex.amobile;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {
   private final Pattern mPattern;

   public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
      // With (5, 2), "123.45" and "." match but "123.456" and "1,5" do not. The empty string
      // matches, so clearing the field is allowed.
      this.mPattern = Pattern.compile(String.format("[0-9]{0,%d}(\\.[0-9]{0,%d})?", digitsBeforeZero, digitsAfterZero));
   }

   @Override
   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      String result = this.createResultString(source, start, end, dest, dstart, dend);
      CharSequence replacement;
      // Returning null keeps the proposed edit, while returning "" drops the inserted text.
      if (this.mPattern.matcher(result).matches()) {
         replacement = null;
      } else {
         replacement = "";
      }

      return replacement;
   }

   // Builds the text as it would read after the edit is applied.
   private String createResultString(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      String destText = dest.toString();
      StringBuilder builder = new StringBuilder();
      String prefix = destText.substring(0, dstart);
      builder.append(prefix);
      String inserted = source.toString().substring(start, end);
      builder.append(inserted);
      String suffix = destText.substring(dend);
      builder.append(suffix);
      return builder.toString();
   }
}
