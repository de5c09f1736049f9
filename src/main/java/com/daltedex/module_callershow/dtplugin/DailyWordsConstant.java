/*
 * A fixed table of twenty lines; nothing in this class chooses which one shows.
 */
package com.daltedex.module_callershow.dtplugin;

/**
 * The lines the desktop widget shows, one a day.
 */
public class DailyWordsConstant {

    /**
     * Twenty entries, so a valid index runs from 0 to 19.
     */
    public static final String[] DAILY_WORDS = {
            "今天也要好好接每一个电话",
            "把心情调成响铃模式",
            "每一次来电，都是一次想念",
            "慢一点，听完这首铃声再出发",
            "好消息正在拨号中",
            "今天的你，值得一场好心情",
            "愿你接到的都是好消息",
            "给生活换一首新铃声",
            "笑着接起下一个电话",
            "认真生活，温柔待人",
            "今天也是闪闪发光的一天",
            "有人正在想你，记得回个电话",
            "把烦恼静音，把快乐外放",
            "出门记得带上好心情",
            "每一天都值得被认真对待",
            "世界很大，电话那头有人等你",
            "和重要的人多聊几句",
            "晚安之前，给家人打个电话",
            "保持热爱，奔赴山海",
            "今天的铃声，由你来定"
    };
}
