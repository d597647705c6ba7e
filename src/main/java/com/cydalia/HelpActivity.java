package com.cydalia;

public class HelpActivity extends WccActivity {}
