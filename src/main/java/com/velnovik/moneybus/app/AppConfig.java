package com.velnovik.moneybus.app;

public class AppConfig {
	// Server address for the invite amounts
	public static String URL_REGISTER = "http://host.example/lockvbill.php";
}
