package com.lz.liutuan.android.http.api;

/**
 * 如果在 mgr/EngineITF 中注册了这个接口,
 * 那么就必须实现一个指定的类。
 *
 * @param <T>
 */
public interface IBase<T> {
}
