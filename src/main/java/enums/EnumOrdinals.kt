package enums

typealias EnumOrdinals = EnumIndex
