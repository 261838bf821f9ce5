/*
 * Static string helpers for word capitalization, joining, hash-tag prefixes, URL scheme and
 * encoding changes, email checks, mapping between localized UI labels and fixed codes, and bold
 * highlighting of a search match. The methods are independent of each other. The label mappings
 * build their tables from string resources on every call, so they follow the current locale.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Patterns;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.quaralio.android.R;
import okhttp3.ResponseBody;

public class StringUtils {

  public static String capitalizeWords(String str) {

    StringBuffer res = new StringBuffer();

    // Runs of spaces yield empty tokens, which are dropped: "  tennis  club" → "Tennis Club". Only
    // the first character of each word changes.
    String[] words = str.split(" ");
    boolean first = true;
    for (String oneWord : words) {
      char[] chars = oneWord.trim().toCharArray();
      if (chars.length == 0) {

      } else {
        chars[0] = Character.toUpperCase(chars[0]);
        String tmp = new String(chars);

        if (first) {
          res.append(tmp);
          first = false;
        } else {
          res.append(" ").append(tmp);
        }

      }

    }

    return res.toString();
  }

  public static String getFilterKey(Context ctx, String keyFromUI) {

    // Matches localized labels ignoring case; anything unrecognized maps to "all".
    if (keyFromUI.equalsIgnoreCase(ctx.getString(R.string.upcoming))) {
      return "upcoming";
    } else if (keyFromUI.equalsIgnoreCase(ctx.getString(R.string.unresponded))) {
      return "unresponded";
    } else if (keyFromUI.equalsIgnoreCase(ctx.getString(R.string.past))) {
      return "past";
    } else {
      return "all";
    }

  }

  public static int countOccurrences(String haystack, String needle) {
    // Counts removed characters, so the result is occurrences times needle length: "@" in "a@b@c"
    // gives 2, "ab" in "abab" gives 4, and an empty needle gives 0.
    return haystack.length() - haystack.replace(needle, "").length();
  }

  public static String addHashPrefix(String tagName) {

    // tag name have no hash
    if (!tagName.startsWith("#")) {
      return "#" + tagName;
    } else {
      return tagName;
    }

  }

  public static String removeHashPrefix(String tagName){

    if (tagName.startsWith("#")) {
      return tagName.substring(1);
    } else {
      return tagName;
    }

  }

  public static String urlEncode(String text) {

    try {
      // Form encoding: spaces become "+".
      return URLEncoder.encode(text, "utf-8");
    } catch (UnsupportedEncodingException e) {
      String message = e.getMessage();
      return null;
    }

  }

  public static String readText(ResponseBody jsonReader) {
    try {
      // string() reads the whole body, which can be consumed only once; IOException yields null.
      return jsonReader.string();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static String join(List<String> list, String delim) {

    String str = "";

    for (String v : list) {
      // The delimiter is added only after non-empty text, so leading empty items add none: ["",
      // "a", "b"] with "," → "a,b".
      if (str.length() > 0) {
        str += delim;
      }
      str += v;
    }

    return str;
  }

  public static String joinSelectedNames(Context context,
      Map<Integer, String> nameMap,
      List<Integer> idsSelected){

    // More than three selections show only a count message.
    if(idsSelected.size() > 3){
      return context.getString(R.string.number_groups_selected, idsSelected.size());
    }

    StringBuilder sb = new StringBuilder();
    Iterator<Integer> iter =nameMap.keySet().iterator();
    // Output order follows nameMap's iteration order, not idsSelected; selected ids missing from
    // the map are skipped.
    while(iter.hasNext()){
      Integer curID = iter.next();
      if(idsSelected.contains(curID)) {
        if (sb.length() > 0) {
          sb.append(", ");
        }
        sb.append(nameMap.get(curID));
      }
    }

    return sb.toString();

  }

  public static String toGenderCode(Context context, String val){

    HashMap<String,String> map = new HashMap<>();

    map.put(context.getString(R.string.male), context.getString(R.string.maleCode));
    map.put(context.getString(R.string.female), context.getString(R.string.femaleCode));
    map.put(context.getString(R.string.coed), context.getString(R.string.coedCode));

    // Labels not in the table return null.
    return map.get(val);
  }

  public static String fromGenderCode(Context context, String val){

    HashMap<String,String> map = new HashMap<>();

    map.put(context.getString(R.string.maleCode) , context.getString(R.string.male));
    map.put(context.getString(R.string.femaleCode),  context.getString(R.string.female));
    map.put(context.getString(R.string.coedCode), context.getString(R.string.coed));

    return map.get(val);
  }

  public static String toGenderCodeExtended(Context context, String val){

    HashMap<String,String> map = new HashMap<>();

    map.put(context.getString(R.string.male), context.getString(R.string.maleCode));
    map.put(context.getString(R.string.female), context.getString(R.string.femaleCode));
    // The extended pair uses the private label and code in place of coed.
    map.put(context.getString(R.string.privateLabel), context.getString(R.string.privateCode));

    return map.get(val);
  }

  public static String fromGenderCodeExtended(Context context, String val){

    HashMap<String,String> map = new HashMap<>();

    map.put(context.getString(R.string.maleCode) , context.getString(R.string.male));
    map.put(context.getString(R.string.femaleCode),  context.getString(R.string.female));
    map.put(context.getString(R.string.privateCode), context.getString(R.string.privateLabel));

    return map.get(val);
  }

  public static String toHttp(String url) {
    if (url == null) {
      return null;
    }

    if (url.startsWith("http://")) {
      return url;
    }
    if (url.startsWith("https://")) {
      // String.replace changes every occurrence of the scheme text, not only the prefix.
      return url.replace("https://", "http://");
    } else {
      return "http://" + url;
    }
  }

  public static String toHttps(String url) {
    if (url == null) {
      return null;
    }

    if (url.startsWith("https://")) {
      return url;
    }
    if (url.startsWith("http://")) {
      return url.replace("http://", "https://");
    } else {
      return "https://" + url;
    }
  }

  public static boolean isValidEmail(CharSequence email) {
    return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }

  public static SpannableStringBuilder highlightMatch(String textToHighlight, String query){

    int start=0;
    int end=0;

    SpannableStringBuilder sb = new SpannableStringBuilder();

    // Empty or blank queries return the text unbolded; otherwise only the first case-sensitive
    // occurrence is bolded: "Tennis club" with "club" spans 7 to 11.
    if(query.length()>0 && !query.trim().equals("")) {
      start = textToHighlight.indexOf(query);
      end = query.length() + start;
      if(start<0 || end <0) {
        sb.append(textToHighlight);
        return sb;
      }
    }
    else{
      sb.append(textToHighlight);
      return sb;
    }

    if(start>=0 && end >=0) {
      sb.append(textToHighlight);
      sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
    }

    return sb;

  }

  public static boolean isEmailLike(String val){
    boolean containsAt =false;
    int numberAt = countOccurrences(val, "@");
    if(numberAt > 0) {
      int i = val.indexOf("@");
      for(int j=i;j<val.length();j++){
        char c = val.charAt(j);
        if(c=='.'){
          if(j == val.length()-1){
          }
          else{
            containsAt=true;
            break;
          }
        }
      }
    }
    return containsAt;
  }

  public static String nullToEmpty(String str){
    return str == null? "": str;
  }

}
