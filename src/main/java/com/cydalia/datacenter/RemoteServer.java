package com.cydalia.datacenter;

public class RemoteServer {}
