// Stand-in for the NetEase IM UIKit: the event posted when a message hits the local anti-spam words.
package com.netease.nim.uikit.common.antispam;

public class AntiSpamEvent {
}
