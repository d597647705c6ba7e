package com.cydalia.net.model.config

/**
 * 配置差异中的一组变更，其内容不被客户端读取
 */
class Add
