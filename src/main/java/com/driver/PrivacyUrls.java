package com.driver;

public interface PrivacyUrls {


/*Aboutus link is used in Aboutus activity in webview source link in the below String aboutus */
String aboutus="http://appserver.example/schoolindiaaboutus.html";
}
