package com.tutk.vsaas.v3;

public final class R {
}
