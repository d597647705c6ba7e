package com.cydalia.datacenter;

public class ListPageAble<T> {}
