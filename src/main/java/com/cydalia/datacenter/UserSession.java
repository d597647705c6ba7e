package com.cydalia.datacenter;

public class UserSession {}
