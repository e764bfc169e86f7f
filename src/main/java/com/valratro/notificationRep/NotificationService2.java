/*
 * Same counter service, storing its count under the second counter key.
 */
package com.valratro.notificationRep;

public class NotificationService2 extends NotificationService {
    @Override
    public String myPref() {
        return "counter2Value";
    }
}
