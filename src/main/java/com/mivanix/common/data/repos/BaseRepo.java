/*
 * Declares the operations a repository of T provides, with records addressed by an int id.
 */
package com.mivanix.common.data.repos;

import java.util.List;

public abstract class BaseRepo<T> {

	public abstract long insertOrUpdate(T t);

	public abstract List<T> findAll();

	public abstract void clear();

	public abstract T find(int id);

	public abstract void delete(int id);
}
