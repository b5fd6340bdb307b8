/*
 * Decides whether a password is weak, returning true if it is. isVerifyPassword runs checks in a
 * fixed order and stops at the first hit: the password appears in the account number, the password
 * is made of repeated characters or blocks, the reversed password appears in the account number,
 * or the password is a run of one of six fixed digit or letter sequences. The two account-number
 * checks run only when the account number is non-blank. isReverseOrder and isSortOrder test digit
 * runs that wrap past 0 or 9.
 */
package com.dorvebex.LivingMuseum.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 密码校验规则
 */
public class VerifyPassword {

    /**
     * 判断密码是否包含于号码中
     * 
     * @param accnbr
     *            String
     * @param inParam
     *            String
     * @return boolean
     */
    private boolean isContainByAccnbr(String accnbr, String inParam) {
        boolean result = false;
        // indexOf returns 0 for an empty search string, so an empty password always counts as
        // contained; for "13812345678" and "12345" it returns 3.
        if (accnbr.indexOf(inParam) != -1) {
            result = true;
        }
        return result;
    }

    /**
     * 判断反序后的密码是否包含于号码中
     * 
     * @param accnbr
     *            String
     * @param param
     *            String
     * @return boolean
     */
    private boolean isReverseContainByAccnbr(String accnbr, String param) {
        boolean result = false;
        // Reverses the password by hand; "4321" becomes "1234", which is then found inside
        // "13812345678".
        char[] chars = param.toCharArray();
        StringBuffer temp = new StringBuffer();
        for (int i = chars.length - 1; i >= 0; i--) {
            temp.append(chars[i]);
        }
        if (accnbr.indexOf(temp.toString()) != -1) {
            result = true;
        }
        return result;
    }

    /**
     * 判断密码是否由重复字符构成
     * 
     * @param inParam
     *            String
     * @return boolean
     */
    private boolean isRegValidByPasswordLetter(String inParam) {
        boolean result = false;
        String reg1 = "^(\\w)\\1*$";// 所有字符均相同
        // The lookahead rejects strings that are a single character repeated, which reg1 already
        // covers; "abcabc" matches with the block "abc" repeated.
        String reg2 = "^(?!(\\w)\\1+$)(\\w{2,8})\\2+$";// 由2到8位字符组成的片段重复而成
        // Each run of the form (\w)\1{2,} is at least three long, so "aaabbb1x" matches but
        // "aabbb" does not.
        String reg3 = "^(\\w)\\1{2,}(\\w)\\2{2,}\\w*$";// 包含方式一
        // Requires three runs of at least two characters each at the start; "aabbcc9" matches.
        String reg4 = "^(\\w)\\1{1,}(\\w)\\2{1,}(\\w)\\3{1,}\\w*$";// 包含方式二
        Pattern patternNUM1 = Pattern.compile(reg1);
        Matcher matcherNUM1 = patternNUM1.matcher(inParam);
        Pattern patternNUM2 = Pattern.compile(reg2);
        Matcher matcherNUM2 = patternNUM2.matcher(inParam);
        Pattern patternNUM3 = Pattern.compile(reg3);
        Matcher matcherNUM3 = patternNUM3.matcher(inParam);
        Pattern patternNUM4 = Pattern.compile(reg4);
        Matcher matcherNUM4 = patternNUM4.matcher(inParam);
        // Every pattern reaches $ through \w characters only, so any character outside letters,
        // digits and underscore, such as "!", makes all four fail.
        if (matcherNUM1.find() || matcherNUM2.find() || matcherNUM3.find() || matcherNUM4.find()) {
            result = true;            
        }
        return result;
    }

    /**
     * 判断数字密码是否逆序（循环递减）
     */
    public boolean isReverseOrder(String inParam) {
        boolean status = true;
        // charAt(0) throws on an empty string, and Integer.valueOf throws NumberFormatException
        // for a non-digit character.
        char ch = inParam.charAt(0);
        int n = Integer.valueOf(ch + "");
        for (int i = 1; i < inParam.length(); i++) {
            // The expected digit is n - i, with negatives from -1 to -17 mapped back into 0–9 by
            // adding 10 or 20; for "2109", position 3 gives -1, which maps to 9, so the string
            // passes.
            int temp = n - i;
            if (temp == -1) {
                temp = 9;
            } else if (temp == -2) {
                temp = 8;
            } else if (temp == -3) {
                temp = 7;
            } else if (temp == -4) {
                temp = 6;
            } else if (temp == -5) {
                temp = 5;
            } else if (temp == -6) {
                temp = 4;
            } else if (temp == -7) {
                temp = 3;
            } else if (temp == -8) {
                temp = 2;
            } else if (temp == -9) {
                temp = 1;
            } else if (temp == -10) {
                temp = 0;
            } else if (temp == -11) {
                temp = 9;
            } else if (temp == -12) {
                temp = 8;
            } else if (temp == -13) {
                temp = 7;
            } else if (temp == -14) {
                temp = 6;
            } else if (temp == -15) {
                temp = 5;
            } else if (temp == -16) {
                temp = 4;
            } else if (temp == -17) {
                temp = 3;
            }
            ch = inParam.charAt(i);
            int num = Integer.valueOf(ch + "");
            if (num != temp) {
                status = false;
                break;
            }
        }
        return status;
    }

    /**
     * 判断数字密码是否顺序（循环递增）
     */
    private boolean isSortOrder(String inParam) {
        boolean status = true;
        char ch = inParam.charAt(0);
        int n = Integer.valueOf(ch + "");
        for (int i = 1; i < inParam.length(); i++) {
            // The expected digit is n + i, with 10–26 wrapped to 0–9; for "7890", position 3 gives
            // 10, which becomes 0, so the string passes.
            int temp = n + i;
            if (temp == 10) {
                temp = 0;
            } else if (temp == 11) {
                temp = 1;
            } else if (temp == 12) {
                temp = 2;
            } else if (temp == 13) {
                temp = 3;
            } else if (temp == 14) {
                temp = 4;
            } else if (temp == 15) {
                temp = 5;
            } else if (temp == 16) {
                temp = 6;
            } else if (temp == 17) {
                temp = 7;
            } else if (temp == 18) {
                temp = 8;
            } else if (temp == 19) {
                temp = 9;
            } else if (temp == 20) {
                temp = 0;
            } else if (temp == 21) {
                temp = 1;
            } else if (temp == 22) {
                temp = 2;
            } else if (temp == 23) {
                temp = 3;
            } else if (temp == 24) {
                temp = 4;
            } else if (temp == 25) {
                temp = 5;
            } else if (temp == 26) {
                temp = 6;
            }
            ch = inParam.charAt(i);
            int num = Integer.valueOf(ch + "");
            if (num != temp) {
                status = false;
                break;
            }
        }
        return status;
    }
    /**
     * 判断密码是否为连续的数字或英文大小写字母（正序或逆序）
     * @param password
     * @return
     */
    private boolean isReverseOrSort(String password){
        // Sequences do not wrap, so "8901" is in none of the six strings and returns false, while
        // "4321" is inside num2 and returns true; an empty password matches because indexOf("") is
        // 0.
        String num1 = "0123456789";
        String num2 = "9876543210";
        String chrLower1 = "abcdefghijklmnopqrstuvwxyz";
        String chrLower2 = "zyxwvutsrqponmlkjihgfedcba";
        String chrUpper1 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String chrUpper2 = "ZYXWVUTSRQPONMLKJIHGFEDCBA";
        if(!(num1.indexOf(password) > -1 || num2.indexOf(password)  > -1 
                || chrLower1.indexOf(password) >-1 || chrLower2.indexOf(password) >-1 
                || chrUpper1.indexOf(password) > -1 || chrUpper2.indexOf(password) >-1)){
            return false;
        }
        return true;
    }

    /**
     * 判断密码是否为弱密码，是则返回true
     * 
     * @param accNbr
     *            String
     * @return boolean
     */
    public boolean isVerifyPassword(String accNbr, String accType, String password) {
        
        // flag only moves from false to true, and each later check runs only while flag is still
        // false.
        boolean flag = false;
        
        // 判断密码是否包含于号码中
        if (accNbr != null && !"".equals(accNbr.trim())) {
            flag = isContainByAccnbr(accNbr, password);
        }
        if (!flag) {
            // 判断密码是否由重复字符构成
            flag = isRegValidByPasswordLetter(password);
            if (!flag) {
                if (accNbr != null && !"".equals(accNbr.trim())) {
                    flag = isReverseContainByAccnbr(accNbr, password);
                }
                if (!flag) {
                    flag = isReverseOrSort(password);
                }
            }
        }
        return flag;
    }

    /**
     * With a blank account number the account checks are skipped; "123456" fails all four patterns
     * but lies inside "0123456789", so this prints true.
     */
    public static void main(String[] args) {
        boolean flag = new VerifyPassword().isVerifyPassword("", "50","123456");
        System.out.println(flag);
    }

}
