/*
 * Turns a queue token such as "A-123", plus an optional counter number, into the ordered list of
 * asset paths to play, one clip per spoken word. The chosen language decides both the folder and
 * how numbers are split: English breaks 20 to 99 into tens and units, Malayalam and Telugu use one
 * clip for each whole thousand or hundred, and the others speak a digit followed by the "1000" or
 * "100" clip. Set the language before building a list, since every entry reads it.
 */
package my.app.utils.sound;

import java.util.ArrayList;
import java.util.List;

public class SoundUtil {

    public enum Lang {
        ENGLISH, HINDI, NEPALI, MALAYALAM, TELUGU
    }

    private Lang selectedLanguage = Lang.ENGLISH;

    public void setLanguage(Lang lang) {
        selectedLanguage = lang;
    }

    public List<String> playTokenNumber(String token) {
        return playTokenNumberWithCounter(0, token);
    }

    /**
     * English example: "A-123" gives token, a, 1, 100, 20 and 3 clips under english/, and counter
     * 25 then adds counter, 20 and 5.
     */
    public List<String> playTokenNumberWithCounter(int counter, String token) {
        try {
            List<String> list = new ArrayList<>();
            // Dashes are stripped first so "A-123" splits into prefix "a" and number 123.
            token = token.replace("-", "");
            /*token may start with a single letter prefix; the rest must be a number.*/
            list.add(getFileName("token"));
            String tokenLetter = token.substring(0, 1).toLowerCase();
            if (tokenLetter.matches("[a-z]")) {
                list.add(getFileName(tokenLetter));
                token = token.substring(1);
            }

            // A token that was only a letter leaves nothing to speak, so the list built so far is
            // dropped.
            if (token.length() == 0) {
                return new ArrayList<>();
            }

            // A remainder that is not an integer throws here, and the catch returns an empty list
            // instead of a partial announcement.
            int number = Integer.valueOf(token);
            // For 1234: numberFour=1, numberThree=2, numberTwo=3, numberOne=4, numberTens=34.
            int numberFour = (number / 1000) % 10;
            int numberThree = (number / 100) % 10;
            int numberTwo = (number / 10) % 10;
            int numberOne = number % 10;
            int numberTens = number % 100;
            /*for thousands and hundreds*/
            if (numberFour != 0) {
                if (selectedLanguage == Lang.MALAYALAM || selectedLanguage == Lang.TELUGU) {
                    list.add(getFileName(numberFour * 1000 + ""));
                } else {
                    list.add(getFileName(String.valueOf(numberFour)));
                    list.add(getFileName("1000"));
                }
            }

            if (numberThree != 0) {
                if (selectedLanguage == Lang.MALAYALAM || selectedLanguage == Lang.TELUGU) {
                    // The hundreds clip gets an "and" suffix when tens follow: 123 picks "100and",
                    // 300 picks "300".
                    list.add(getFileName((numberThree * 100) + (numberTens > 0 ? "and" : "")));
                } else {
                    list.add(getFileName(String.valueOf(numberThree)));
                    list.add(getFileName("100"));
                }
            }

            /*for lower case file(upto 20)*/
            if (selectedLanguage == Lang.ENGLISH) {
                /*file naming="twenty-three => twenty three (twenty three) uses two audio call)*/
                if (numberTens < 20) {
                    // Values 1 to 19 have their own clip; zero tens adds nothing, so 500 ends at
                    // the hundreds clip.
                    if (numberTens > 0) {
                        list.add(getFileName(String.valueOf(numberTens)));
                    }
                } else {
                    if (numberTwo > 0) {
                        list.add(getFileName((numberTwo) + "0"));
                    }
                    if (numberOne > 0) {
                        list.add(getFileName(String.valueOf(numberOne)));
                    }
                }
            } else {
                // Other languages use one clip for any value 1 to 99, so 23 plays "23" alone.
                if (numberTens > 0) {
                    list.add(getFileName(String.valueOf(numberTens)));
                }
            }


            // A counter of 0 adds nothing; otherwise only its last two digits are spoken, by the
            // same rules as the token's tens.
            if (counter != 0) {

                int counterTwo = (counter / 10) % 10;
                int counterOne = counter % 10;
                int counterTens = counter % 100;

                list.add(getFileName("counter"));

                /*for lower case file(upto 20)*/
                if (selectedLanguage == Lang.ENGLISH) {
                    /*file naming="twenty-three => twenty three (twenty three) uses two audio call)*/
                    if (counterTens < 20) {
                        if (counterTens > 0) {
                            list.add(getFileName(String.valueOf(counterTens)));
                        }
                    } else {
                        if (counterTwo > 0) {
                            list.add(getFileName((counterTwo) + "0"));
                        }
                        if (counterOne > 0) {
                            list.add(getFileName(String.valueOf(counterOne)));
                        }
                    }
                } else {
                    if (counterTens > 0) {
                        list.add(getFileName(String.valueOf(counterTens)));
                    }
                }


            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private String getFileName(String token) {
        // Picks the folder from the language, e.g. HINDI and "7" give "hindi/7.mp3".
        return selectedLanguage == Lang.ENGLISH ? String.format("english/%1$s.mp3", token) : selectedLanguage == Lang.HINDI ? String.format("hindi/%1$s.mp3", token) : selectedLanguage == Lang.NEPALI ? String.format("nepali/%1$s.mp3", token) : selectedLanguage == Lang.MALAYALAM ? String.format("malayalam/%1$s.mp3", token) : selectedLanguage == Lang.TELUGU ? String.format("telugu/%1$s.mp3", token) : "";
    }
}
