/*
 * ArrayList that is also a Sequence, so model lists can be returned as Sequence and trimmed.
 */
package com.mirodex.impl;

import com.mirodex.Sequence;

import java.util.ArrayList;

class TrimmableList<E> extends ArrayList<E> implements Sequence<E> { }
