// Stand-in for the NetEase IM UIKit: posted on EventBus each time the user sends a message in a session.
package com.netease.nim.uikit.business.session.event;

public class ActiveEvent {
}
